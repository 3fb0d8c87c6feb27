package com.evdatia.rinex.fo.client.ts.type;

/** How the user shows the trade information: in one tabbed window, or in separate windows. */
public enum TradeInfoWindowType {
	/**
	 * The names match the strings stored as the user's trade information setting.
	 */
	TABBED, SEPARATED
}
