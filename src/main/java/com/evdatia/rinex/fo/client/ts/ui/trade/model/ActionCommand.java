package com.evdatia.rinex.fo.client.ts.ui.trade.model;

/** The action commands of the trade panels' buttons, check boxes and combos. */
public enum ActionCommand {
	/**
	 * Renaming a constant changes its name() text and any command string compared against it.
	 */
	TRADE_CLOSE_WITHOUT_REVERSE,
	TRADE_CLOSE_AND_REVERSE,
	CHECK_BOX_REVERSE_TRADE,
	USER_INTERFACE_TYPE,
	PENDING_ORDER_TYPE
}
