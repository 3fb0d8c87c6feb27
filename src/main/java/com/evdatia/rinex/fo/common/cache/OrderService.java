/*
 * Keeps one shared, in-memory table of order records, keyed by reference and held in the order
 * they were first put. The only instance is created lazily by getInstance. Every method
 * synchronizes on that instance, so a thread never sees the map halfway through a change. Lookups
 * by client or by outside reference scan every entry. Putting an order whose reference is already
 * held replaces the stored record, but the entry keeps its first place in iteration order.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.OrderVo2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** The orders of all clients, by order reference, in the order they came. */
public class OrderService {

	/**
	 * Created on the first getInstance call; that method is static synchronized, so two threads
	 * can never each create one.
	 */
	private static OrderService instance = null;

	private final LinkedHashMap<Long, OrderVo2> orders = new LinkedHashMap<Long, OrderVo2>();

	public static synchronized OrderService getInstance() {
		if (instance == null) {
			instance = new OrderService();
		}
		return instance;
	}

	public synchronized void put(OrderVo2 vo) {
		orders.put(vo.getRef(), vo);
	}

	public synchronized OrderVo2 getOrder(Long ref) {
		return orders.get(ref);
	}

	public synchronized boolean existsOrder(Long ref) {
		return orders.containsKey(ref);
	}

	/**
	 * Builds a new array on each call, in insertion order, and returns an empty array, not null,
	 * when nothing matches. coCode and cltCode must not be null because equals is called on them;
	 * an order whose own codes are null simply does not match.
	 */
	public synchronized OrderVo2[] getOrders(String coCode, String cltCode) {
		List<OrderVo2> list = new ArrayList<OrderVo2>();
		for (OrderVo2 vo : orders.values()) {
			if (coCode.equals(vo.getCoCode()) && cltCode.equals(vo.getCltCode())) {
				list.add(vo);
			}
		}
		return list.toArray(new OrderVo2[list.size()]);
	}

	/** The client's orders that close the position. */
	public synchronized OrderVo2[] getOrdersByPosRef(String coCode, String cltCode, Long posRef) {
		List<OrderVo2> list = new ArrayList<OrderVo2>();
		// Calls getOrders while it already holds this monitor, which works because Java monitors
		// are reentrant. posRef must not be null, while an order with a null closePosRef is
		// skipped.
		for (OrderVo2 vo : getOrders(coCode, cltCode)) {
			if (posRef.equals(vo.getClosePosRef())) {
				list.add(vo);
			}
		}
		return list.toArray(new OrderVo2[list.size()]);
	}

	/** The company's order with this outside (STP) reference from this client, or null. */
	public synchronized OrderVo2 findOrder(String coCode, String orderRef, String cltCode) {
		for (OrderVo2 vo : orders.values()) {
			// Returns the first match in insertion order. A null orderRef or cltCode matches
			// nothing instead of throwing, but coCode must not be null.
			if (coCode.equals(vo.getCoCode()) && orderRef != null && orderRef.equals(vo.getStpRef()) && cltCode != null && cltCode.equals(vo.getCltCode())) {
				return vo;
			}
		}
		return null;
	}

	public synchronized void clear() {
		orders.clear();
	}
}
