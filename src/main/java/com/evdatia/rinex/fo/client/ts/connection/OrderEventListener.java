package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

/** Told when an order of the session is added, updated or removed. */
public interface OrderEventListener {

	/**
	 * The action tells an added, updated or removed order apart.
	 */
	void onOrderChanged(OrderVo order, String action);
}
