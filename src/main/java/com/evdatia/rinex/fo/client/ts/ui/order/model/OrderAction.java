package com.evdatia.rinex.fo.client.ts.ui.order.model;

/** What the user chose to do in an order window: trade at market, or place a pending order. */
public enum OrderAction {
	/**
	 * Open and close each come as a market form and a pending form.
	 */
	OPEN_MARKET_EXECUTION, OPEN_PENDING_ORDER, CLOSE_MARKET_EXECUTION, CLOSE_PENDING_ORDER
}
