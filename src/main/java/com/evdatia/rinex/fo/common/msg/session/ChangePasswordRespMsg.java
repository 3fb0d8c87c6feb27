/*
 * Answers a password change under id 11117. It echoes the password type, so the caller can tell
 * which change the return code belongs to.
 */
package com.evdatia.rinex.fo.common.msg.session;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** The gateway's answer to a password change: password type and return code. */
public class ChangePasswordRespMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11117;

	private final String passwordType;
	/**
	 * This is a boxed Short and may be null; compare it with equals or after a null check, because
	 * == on two Short objects compares references.
	 */
	private final Short rtn;

	public ChangePasswordRespMsg(final String coCode, final String userCode, final String userType, final String passwordType, final Short rtn) {
		super(ID, coCode, userCode, userType);
		this.passwordType = passwordType;
		this.rtn = rtn;
	}

	public String getPasswordType() {
		return passwordType;
	}

	public Short getRtn() {
		return rtn;
	}
}
