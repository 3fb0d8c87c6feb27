package com.evdatia.rinex.fo.client.ts.ui.trade.model.item;

import com.evdatia.rinex.fo.client.ts.ui.trade.model.OrderAction;
import com.evdatia.rinex.fo.client.ts.vo.item.ComboItem;

/** A kind of pending order in a combo, shown by its label. */
public class OrderActionItem extends ComboItem<OrderAction> {

	private static final long serialVersionUID = 1L;

	/**
	 * The label arrives already resolved; the item does no message lookup of its own.
	 */
	public OrderActionItem(final OrderAction value, final String label) {
		super(value, label);
	}
}
