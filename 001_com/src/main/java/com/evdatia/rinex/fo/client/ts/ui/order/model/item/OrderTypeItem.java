package com.evdatia.rinex.fo.client.ts.ui.order.model.item;

import com.evdatia.rinex.fo.client.ts.ui.order.model.PendingOrderType;

/** A pending order type as a combo lists it, under its name in the user's language. */
public class OrderTypeItem {

	private final PendingOrderType orderType;

	private final String label;

	public OrderTypeItem(final PendingOrderType orderType, final String label) {
		this.orderType = orderType;
		this.label = label;
	}

	public PendingOrderType getOrderType() {
		return orderType;
	}

	@Override
	public String toString() {
		return label;
	}
}
