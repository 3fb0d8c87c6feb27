package com.evdatia.rinex.fo.client.ts.ui.order.model;

/** The side of the quote an order takes its price from. */
public enum PriceSide {
	/**
	 * BID is the price a seller gets, and ASK the price a buyer pays.
	 */
	BID, ASK
}
