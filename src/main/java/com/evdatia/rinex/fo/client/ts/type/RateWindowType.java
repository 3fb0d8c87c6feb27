package com.evdatia.rinex.fo.client.ts.type;

/** The rate window the user shows: the simple one or the advanced one. */
public enum RateWindowType {
	/**
	 * The names match the strings stored as the user's rate window setting.
	 */
	SIMPLE, ADVANCED
}
