package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

/** Told when an order of the session is added, updated or removed (ts.cache.OrderCache.register), under the name it uses. */
public interface OrderListener {

	/**
	 * Both callbacks are empty by default, so a listener overrides only the one it needs.
	 */
	default void onOrderUpdate(OrderVo order, String action) {
	}

	default void onOrderNotify(OrderVo order, String action) {
	}
}
