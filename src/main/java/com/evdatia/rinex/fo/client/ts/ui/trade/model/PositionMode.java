package com.evdatia.rinex.fo.client.ts.ui.trade.model;

/** Whether a trade panel opens a position or closes open positions. */
public enum PositionMode {
	/**
	 * Each ExecutionType belongs to exactly one of these two modes.
	 */
	OPEN_POSITION,
	CLOSE_POSITION
}
