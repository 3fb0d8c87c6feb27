/*
 * Asks, under id 11116, to change one of the user's passwords. The password type chooses which
 * password, and the old and new values are set once by the constructor. The answer, with id 11117,
 * carries the same type back with a return code.
 */
package com.evdatia.rinex.fo.common.msg.session;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Changes the login ("L") or phone dealing ("T") password of the user. */
public class ChangePasswordReqMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11116;

	/**
	 * The type is a free string; nothing here rejects values other than "L" and "T".
	 */
	private final String passwordType;
	private final String oldPassword;
	private final String newPassword;

	public ChangePasswordReqMsg(final String coCode, final String userCode, final String userType, final String passwordType, final String oldPassword, final String newPassword) {
		super(ID, coCode, userCode, userType);
		this.passwordType = passwordType;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	public String getPasswordType() {
		return passwordType;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}
}
