package com.evdatia.rinex.fo.client.ts.ui.trade.model;

/** The kinds of pending order that open a position. */
public enum OrderAction {
	/**
	 * Each buy kind has a sell twin; keep them paired when adding kinds.
	 */
	OPEN_BUY_LIMIT,
	OPEN_BUY_STOP,
	OPEN_SELL_LIMIT,
	OPEN_SELL_STOP,
	OPEN_BUY_OCO,
	OPEN_SELL_OCO
}
