package com.evdatia.rinex.fo.client.ts.ui.order.model;

/** The kind of an order's price: a stop (worse than the market) or a limit (better than the market). */
public enum PriceType {
	/**
	 * An OCO pending order has a price of each type.
	 */
	STOP, LIMIT
}
