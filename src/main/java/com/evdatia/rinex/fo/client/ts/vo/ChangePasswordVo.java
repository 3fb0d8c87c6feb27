/*
 * Carries one password change and its outcome as a serializable bean: the password type, the old
 * and new passwords, and a status code, with no checks on any field.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;

/** A password change: which password, the old and new one, and the gateway's return code. */
public class ChangePasswordVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private PasswordTypeVo passwordTypeVo;
	private String oldPassword;
	private String newPassword;
	/**
	 * A primitive short, so it reads 0 until setStatus is called, and an unset status cannot be
	 * told apart from a code of 0.
	 */
	private short status;

	public PasswordTypeVo getPasswordTypeVo() {
		return passwordTypeVo;
	}

	public void setPasswordTypeVo(final PasswordTypeVo passwordTypeVo) {
		this.passwordTypeVo = passwordTypeVo;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(final String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(final String newPassword) {
		this.newPassword = newPassword;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(final short status) {
		this.status = status;
	}
}
