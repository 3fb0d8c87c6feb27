package com.evdatia.rinex.fo.client.ts.ui.order.model.item;

import com.evdatia.rinex.fo.client.ts.ui.order.model.PendingOrderType;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.OrderAction;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.item.OrderActionItem;

/**
 * A pending order type as a combo lists it, under its name in the user's language; the entry panel above the pending
 * order panel reads it as the order action of the same name.
 */
public class OrderTypeItem extends OrderActionItem {

	private static final long serialVersionUID = 1L;

	private final PendingOrderType orderType;

	public OrderTypeItem(final PendingOrderType orderType, final String label) {
		// valueOf throws IllegalArgumentException unless the trade OrderAction has a constant
		// named exactly like every pending order type.
		super(OrderAction.valueOf(orderType.name()), label);
		this.orderType = orderType;
	}

	public PendingOrderType getOrderType() {
		return orderType;
	}
}
