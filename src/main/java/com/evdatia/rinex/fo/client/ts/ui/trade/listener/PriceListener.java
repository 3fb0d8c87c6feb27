package com.evdatia.rinex.fo.client.ts.ui.trade.listener;

import java.math.BigDecimal;

/** Told of the stop-loss price entered in a trade panel. */
public interface PriceListener {

	/**
	 * Receives the new stop-loss price on each change.
	 */
	void priceChanged(BigDecimal price);
}
