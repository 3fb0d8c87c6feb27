package com.evdatia.rinex.fo.common.msg.session;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Tells the gateway whether the user accepted ("C") or declined ("Q") the agreement. */
public class AgreementStatusMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11119;

	private final String status;
	private final String comp;

	/**
	 * Stores status and comp as given. Nothing here limits status to the two codes named above.
	 */
	public AgreementStatusMsg(final String coCode, final String userCode, final String userType, final String status, final String comp) {
		super(ID, coCode, userCode, userType);
		this.status = status;
		this.comp = comp;
	}

	public String getStatus() {
		return status;
	}
}
