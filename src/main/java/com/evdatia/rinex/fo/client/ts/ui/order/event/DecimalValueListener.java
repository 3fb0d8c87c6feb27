package com.evdatia.rinex.fo.client.ts.ui.order.event;

import java.math.BigDecimal;

/** Told of a price typed in an order panel (the stop loss of a close order). */
public interface DecimalValueListener {

	/**
	 * Does nothing by default; implementors override it only if they need it.
	 */
	default void onValueChanged(BigDecimal value) {
	}
}
