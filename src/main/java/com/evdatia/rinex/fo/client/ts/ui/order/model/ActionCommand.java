package com.evdatia.rinex.fo.client.ts.ui.order.model;

/** The action commands of the order panels' buttons, boxes and combos. */
public enum ActionCommand {
	TRADE_OPEN_BID,
	TRADE_OPEN_ASK,
	ORDER_OPEN_PLACE,
	ORDER_OPEN_MODIFY,
	/**
	 * The two close-place commands differ only in whether a reverse order is placed too.
	 */
	ORDER_CLOSE_PLACE_WITHOUT_REVERSE,
	ORDER_CLOSE_PLACE_AND_REVERSE,
	ORDER_CLOSE_MODIFY,
	CHECK_BOX_REVERSE_ORDER,
	PENDING_ORDER_TYPE,
	USER_INTERFACE_TYPE
}
