package com.evdatia.rinex.fo.client.ts.ui.order.model.item;

import com.evdatia.rinex.fo.client.ts.ui.order.model.OrderAction;

/** An order action as the order window's combo lists it, under its name in the user's language. */
public class OrderActionItem {

	private final OrderAction action;

	private final String label;

	public OrderActionItem(final OrderAction action, final String label) {
		this.action = action;
		this.label = label;
	}

	public OrderAction getOrderAction() {
		return action;
	}

	public OrderAction getAction() {
		return action;
	}

	/**
	 * A combo shows toString, so users see this label, while the action itself stays out of view.
	 */
	@Override
	public String toString() {
		return label;
	}
}
