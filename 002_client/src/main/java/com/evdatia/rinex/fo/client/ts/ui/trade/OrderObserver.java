package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

/** Told of the order a dialog modifies. */
public interface OrderObserver {

	void setOrder(OrderVo order);
}
