package com.evdatia.rinex.fo.client.ts.util;

/** The kinds of account whose balances are followed, by the user type code the gateway gives them. */
public enum ClientEventSource {
	/**
	 * Each constant carries one single-letter code, which getCode returns.
	 */
	CLIENT("C"),
	AE("A");

	private final String code;

	private ClientEventSource(final String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
