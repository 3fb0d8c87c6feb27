package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.TradeVo;

/** Told of each trade of the session added or updated, to notify the user (ts.core.RateRegistry). */
public interface TradeListener {

	/**
	 * Receives the trade and whether it was added or updated.
	 */
	void onTradeNotify(TradeVo trade, String action);
}
