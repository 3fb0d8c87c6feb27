package com.evdatia.rinex.fo.client.ts.core;

import com.evdatia.rinex.fo.client.ts.cache.QuoteChecker;
import com.evdatia.rinex.fo.client.ts.listener.TradeListener;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;

/** Registers the main window's trade listeners with the trade store: each is told of every trade added or updated. */
public final class RateRegistry {

	private static final RateRegistry instance = new RateRegistry();

	private RateRegistry() {
	}

	public static RateRegistry getInstance() {
		return instance;
	}

	public void addListener(final TradeListener listener) {
		// The trade store takes the common listener type, so each listener is wrapped; every
		// change is forwarded with its action unchanged.
		QuoteChecker.getInstance().addListener(new com.evdatia.rinex.fo.client.ts.common.TradeListener() {
			public void onTradeChanged(final TradeVo trade, final String action) {
				listener.onTradeNotify(trade, action);
			}
		});
	}
}
