package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.TradeInfoVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;

/** A dealing dialog told of each change of the session's trades (QuoteChecker) as trade info. */
public interface TradeListener extends com.evdatia.rinex.fo.client.ts.common.TradeListener {

	default void onTradeChanged(final TradeVo trade, final String action) {
		// Null trades are dropped, so onTradeInfo is never handed a null trade from here.
		if (trade != null) {
			onTradeInfo(new TradeInfoVo(trade, action));
		}
	}

	/** A dialog that does not follow the trades ignores them. */
	default void onTradeInfo(final TradeInfoVo tradeInfo) {
	}
}
