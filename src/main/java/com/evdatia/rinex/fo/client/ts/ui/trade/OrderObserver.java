package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

/** Told of the order a dialog modifies; implementers override the callback under the name they use. */
public interface OrderObserver {

	/**
	 * This forwards to onOrderUpdate, so implementers may override either method. Overriding
	 * setOrder bypasses onOrderUpdate.
	 */
	default void setOrder(OrderVo order) {
		onOrderUpdate(order);
	}

	/**
	 * By default an update does nothing.
	 */
	default void onOrderUpdate(final OrderVo order) {
	}
}
