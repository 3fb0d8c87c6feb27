package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.connection.OrderEventListener;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The orders of the session by reference; it tells its listeners of every change. */
public final class OrderCache extends RecordStore<Long, OrderVo> {

	private static final OrderCache instance = new OrderCache();

	private final List<OrderEventListener> listeners = new CopyOnWriteArrayList<OrderEventListener>();

	private OrderCache() {
	}

	public static OrderCache getInstance() {
		return instance;
	}

	public void addListener(final OrderEventListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void updateOrder(final OrderVo record, final String action) {
		keep(record, action);
		for (final OrderEventListener listener : listeners) {
			listener.onOrderChanged(record, action);
		}
	}

	protected Long keyOf(final OrderVo record) {
		return record.getRef();
	}

	/** Every order kept, by reference. */
	public List<OrderVo> getOrders() {
		final List<OrderVo> orders = values();
		Collections.sort(orders, new Comparator<OrderVo>() {
			public int compare(final OrderVo a, final OrderVo b) {
				return a.getRef().compareTo(b.getRef());
			}
		});
		return orders;
	}
}
