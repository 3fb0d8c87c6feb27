package com.evdatia.rinex.fo.client.ts.common;

import com.evdatia.rinex.fo.client.ts.vo.TradeVo;

/** Told when a trade of the session is added, updated or removed. */
public interface TradeListener {

	/**
	 * The action string tells whether the trade was added, updated or removed.
	 */
	void onTradeChanged(TradeVo trade, String action);
}
