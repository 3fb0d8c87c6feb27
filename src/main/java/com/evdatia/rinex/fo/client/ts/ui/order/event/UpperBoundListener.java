package com.evdatia.rinex.fo.client.ts.ui.order.event;

import java.math.BigDecimal;

/** Told of the upper bound price typed for a pending open order. */
public interface UpperBoundListener {

	/**
	 * Abstract, unlike the other listeners' defaults, so every implementor must handle it.
	 */
	void upperBoundChanged(BigDecimal value);
}
