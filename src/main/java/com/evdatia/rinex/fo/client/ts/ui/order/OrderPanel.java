package com.evdatia.rinex.fo.client.ts.ui.order;

import com.evdatia.rinex.fo.client.ts.ui.trade.model.ExecutionType;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

/** The order panel of an order window: the window tells it how the entry is executed and which order it modifies. */
public interface OrderPanel {

	/**
	 * OpenPositionOrderPanel passes this to its entry panel and passes setOrder to both child
	 * panels.
	 */
	void setOrderAction(ExecutionType orderAction);

	void setOrder(OrderVo order);
}
