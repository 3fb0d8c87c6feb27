package com.evdatia.rinex.fo.client.ts.ui.order.model;

/** The pending open orders: buy or sell, at a stop, a limit, or both (one cancels the other). */
public enum PendingOrderType {
	/**
	 * Each name must also be a constant of the trade OrderAction, because OrderTypeItem looks it
	 * up by name.
	 */
	OPEN_BUY_STOP, OPEN_BUY_LIMIT, OPEN_BUY_OCO, OPEN_SELL_STOP, OPEN_SELL_LIMIT, OPEN_SELL_OCO;

	public String getMessageKey() {
		return "code.pending.order.type." + name();
	}
}
