package com.evdatia.rinex.fo.client.ts.ui.trade.common;

/** Whether closing positions also opens the reverse position. */
public enum ReverseOption {
	/**
	 * YES also opens the reverse position; NO only closes.
	 */
	YES,
	NO
}
