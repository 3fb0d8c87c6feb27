package com.evdatia.rinex.fo.common.msg.quotation;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Tells the station that the dealer cancelled the quote of a client's contract. */
public class QuoteCancelNotifyMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11162;

	/**
	 * Carries no quote reference, so it names only the client and contract. Both fields are final
	 * and set once.
	 */
	private final String cltCode;
	private final String cont;

	public QuoteCancelNotifyMsg(final String coCode, final String userCode, final String userType, final String cltCode, final String cont) {
		super(ID, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.cont = cont;
	}

	public String getCltCode() {
		return cltCode;
	}

	public String getCont() {
		return cont;
	}
}
