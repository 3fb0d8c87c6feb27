package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;

/** A kind of password: login ("L") or phone dealing ("T"), with its display name. */
public class PasswordTypeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String passwordTypeCode;
	private String name;

	public PasswordTypeVo(final String passwordTypeCode, final String name) {
		this.passwordTypeCode = passwordTypeCode;
		this.name = name;
	}

	public String getPasswordTypeCode() {
		return passwordTypeCode;
	}

	@Override
	public String toString() {
		// Returns the display name, so lists that render items by toString show the name, not the
		// code.
		return name;
	}
}
