package com.evdatia.rinex.fo.client.ts.ui.trade.listener;

import java.math.BigDecimal;

/** A panel where the user enters the client's stop-loss and take-profit rates; it tells their listeners. */
public interface ClientRateListener {

	/**
	 * Price and threshold listeners are kept apart; each fire method reaches only its own kind of
	 * listener.
	 */
	void addPriceListener(PriceListener listener);

	void removePriceListener(PriceListener listener);

	void firePriceChanged(BigDecimal price);

	void addThresholdListener(ThresholdListener listener);

	void removeThresholdListener(ThresholdListener listener);

	void fireThresholdChanged(BigDecimal threshold);
}
