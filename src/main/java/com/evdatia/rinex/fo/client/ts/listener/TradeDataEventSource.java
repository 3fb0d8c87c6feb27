package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.common.msg.trade.TradeDataRespMsg;

/** Keeps the trade-data listeners and tells them of the trade details received. */
public interface TradeDataEventSource {

	void addTradeDataListener(TradeDataListener listener);

	void removeTradeDataListener(TradeDataListener listener);

	/**
	 * Passes the trade details to each added listener.
	 */
	void fireTradeDataReceived(TradeDataRespMsg tradeData);
}
