package com.evdatia.rinex.fo.client.ts.ui.trade.model.item;

import com.evdatia.rinex.fo.client.ts.ui.trade.model.ExecutionType;
import com.evdatia.rinex.fo.client.ts.vo.item.ComboItem;

/** An execution type in a combo, shown by its label. */
public class ExecutionTypeItem extends ComboItem<ExecutionType> {

	private static final long serialVersionUID = 1L;

	public ExecutionTypeItem(final ExecutionType value, final String label) {
		super(value, label);
	}

	/**
	 * Returns the ExecutionType held by the item, the same value as getValue().
	 */
	public ExecutionType getOrderAction() {
		return getValue();
	}
}
