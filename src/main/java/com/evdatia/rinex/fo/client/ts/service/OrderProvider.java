package com.evdatia.rinex.fo.client.ts.service;

import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

import java.util.Collections;
import java.util.List;

/** Provides the session's orders to the provider registry: those of the order store when last refreshed. */
public final class OrderProvider {

	private static final OrderProvider instance = new OrderProvider();

	/**
	 * Volatile so a refresh on one thread is seen by readers on others. The list is empty until
	 * the first refresh.
	 */
	private volatile List<OrderVo> orders = Collections.emptyList();

	private OrderProvider() {
	}

	public static OrderProvider getInstance() {
		return instance;
	}

	/** Takes the orders of the order store afresh. */
	public void refresh() {
		// Replaces the whole list reference with the cache's list as returned; no copy is taken
		// here.
		orders = OrderCache.getInstance().getOrders();
	}
}
