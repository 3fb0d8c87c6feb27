package com.evdatia.rinex.fo.client.ts.ui.trade.listener;

import java.math.BigDecimal;

/** Told of the take-profit price entered in a trade panel. */
public interface ThresholdListener {

	/**
	 * Receives the price as a BigDecimal, so the entered decimal digits are kept exactly.
	 */
	void thresholdChanged(BigDecimal threshold);
}
