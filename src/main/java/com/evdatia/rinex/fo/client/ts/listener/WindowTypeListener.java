package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.type.RateWindowType;
import com.evdatia.rinex.fo.client.ts.type.TradeInfoWindowType;

/** Told when the user switches the rate window (simple, advanced) or the trade information (tabbed, separated). */
public interface WindowTypeListener {

	/**
	 * Receives the rate window type the user switched to.
	 */
	void rateWindowChanged(RateWindowType type);

	/**
	 * Receives the trade information layout the user switched to.
	 */
	void tradeInfoWindowChanged(TradeInfoWindowType type);
}
