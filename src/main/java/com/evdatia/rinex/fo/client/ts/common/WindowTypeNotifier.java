package com.evdatia.rinex.fo.client.ts.common;

import com.evdatia.rinex.fo.client.ts.listener.WindowTypeListener;
import com.evdatia.rinex.fo.client.ts.type.RateWindowType;
import com.evdatia.rinex.fo.client.ts.type.TradeInfoWindowType;

/** Tells its window type listeners when the user switches the rate window or the trade information. */
public interface WindowTypeNotifier {

	void addEventListener(WindowTypeListener listener);

	void removeEventListener(WindowTypeListener listener);

	/**
	 * Sent to every listener added and not yet removed, with the window type now chosen.
	 */
	void notifyRateWindowChanged(RateWindowType type);

	void notifyTradeInfoWindowChanged(TradeInfoWindowType type);
}
