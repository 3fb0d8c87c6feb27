package com.evdatia.rinex.fo.client.ts.connection;

/** The kinds of user, by the code the gateway gives them. */
public enum UserType {

	/**
	 * The codes must match what the gateway sends; getCode returns them unchanged.
	 */
	CLIENT("C"),
	AE("A");

	private final String code;

	private UserType(final String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
