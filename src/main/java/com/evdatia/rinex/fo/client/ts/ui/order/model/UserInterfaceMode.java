package com.evdatia.rinex.fo.client.ts.ui.order.model;

/** Whether an order panel enters a new trade or order, or modifies an existing order. */
public enum UserInterfaceMode {
	/**
	 * MODIFY_ORDER_MODE loads an existing order instead of starting from blank fields.
	 */
	INSERT_TRADE_OR_ORDER_MODE, MODIFY_ORDER_MODE
}
