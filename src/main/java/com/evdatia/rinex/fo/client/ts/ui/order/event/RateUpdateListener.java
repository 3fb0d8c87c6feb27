package com.evdatia.rinex.fo.client.ts.ui.order.event;

import java.math.BigDecimal;

/** Told of a rate typed in an order panel (the take profit of a close order). */
public interface RateUpdateListener {

	/**
	 * Does nothing by default; implementors override it only if they need it.
	 */
	default void onRateChanged(BigDecimal rate) {
	}
}
