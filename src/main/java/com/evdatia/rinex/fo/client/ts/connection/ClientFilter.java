package com.evdatia.rinex.fo.client.ts.connection;

/** Which clients a client list holds. */
public enum ClientFilter {

	ALL,
	/**
	 * A client qualifies with either one; both are not needed.
	 */
	HAS_POSITIVE_USABLE_FUND_OR_OPEN_POSITION
}
