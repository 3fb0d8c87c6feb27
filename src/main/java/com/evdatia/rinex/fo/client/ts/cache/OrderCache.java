package com.evdatia.rinex.fo.client.ts.cache;

import java.util.Collections;
import java.util.ArrayList;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.listener.OrderListener;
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

	/**
	 * Listeners get the change string that keep returns for the record, not the action passed in.
	 * They are called in order of registration.
	 */
	public void updateOrder(final OrderVo record, final String action) {
		final String change = keep(record, action);
		for (final OrderEventListener listener : listeners) {
			listener.onOrderChanged(record, change);
		}
	}

	protected Long keyOf(final OrderVo record) {
		return record.getRef();
	}

	/** The order listener hears every change of the orders. */
	public void register(final OrderListener listener) {
		// Each call wraps the listener in a new adapter, so the contains check in addListener
		// never matches. Registering the same OrderListener twice makes it hear every change
		// twice.
		addListener(new OrderEventListener() {
			public void onOrderChanged(final OrderVo order, final String action) {
				listener.onOrderUpdate(order, action);
				listener.onOrderNotify(order, action);
			}
		});
	}

	/** The orders that close one of the positions. */
	public List<OrderVo> getOrders(final List<OpenPositionVo> positions) {
		final List<OrderVo> orders = new ArrayList<OrderVo>();
		for (final OrderVo order : values()) {
			for (final OpenPositionVo position : positions) {
				// A position without a reference matches no order. An order is added once per
				// matching position, so a position listed twice adds its orders twice.
				if (position.getRef() != null && position.getRef().equals(order.getClosePosRef())) {
					orders.add(order);
				}
			}
		}
		return orders;
	}

	/** Whether an order closing the position is being executed (status N, hit): the position cannot be closed meanwhile. */
	public boolean isBlocked(final OpenPositionVo position) {
		for (final OrderVo order : getOrders(Collections.singletonList(position))) {
			// Only status N blocks. An order closing the position with any other status does not.
			if ("N".equals(order.getStatus())) {
				return true;
			}
		}
		return false;
	}
	/** Every order kept, by reference. */
	public List<OrderVo> getOrders() {
		final List<OrderVo> orders = values();
		// Sorts the list that values() returns, in place. Every order must have a reference for
		// compareTo.
		Collections.sort(orders, new Comparator<OrderVo>() {
			public int compare(final OrderVo a, final OrderVo b) {
				return a.getRef().compareTo(b.getRef());
			}
		});
		return orders;
	}
}
