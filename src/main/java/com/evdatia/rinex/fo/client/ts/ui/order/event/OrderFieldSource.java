package com.evdatia.rinex.fo.client.ts.ui.order.event;

import com.evdatia.rinex.fo.client.ts.ui.order.OrderFieldListener;

/** The entry panel above the order panels: it tells them what the user chose (OrderFieldListener's apply methods). */
public interface OrderFieldSource {

	/**
	 * Both do nothing by default, so a source that keeps no list silently ignores registration.
	 */
	default void addListener(OrderFieldListener listener) {
	}

	default void removeListener(OrderFieldListener listener) {
	}
}
