package com.evdatia.rinex.fo.common.msg.session;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Tells the user that the same login was used from another station. */
public class DuplicateLoginMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11118;

	/**
	 * Carries only the user identity from the superclass. The id alone says what happened.
	 */
	public DuplicateLoginMsg(final String coCode, final String userCode, final String userType) {
		super(ID, coCode, userCode, userType);
	}
}
