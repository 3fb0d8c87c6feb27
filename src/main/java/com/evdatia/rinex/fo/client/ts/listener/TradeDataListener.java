package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.common.msg.trade.TradeDataRespMsg;

/** Told of the trade details the gateway sends. */
public interface TradeDataListener {

	/**
	 * Receives the trade details as the gateway sent them.
	 */
	void tradeDataReceived(TradeDataRespMsg tradeData);
}
