package com.evdatia.rinex.fo.client.ts.ui.order.event;

import java.math.BigDecimal;

/** An order panel that tells its listeners of the prices typed in it; each panel keeps the lists it has. */
public interface BoundChangeNotifier {

	/**
	 * Every method does nothing by default, so a panel overrides only the pairs it supports.
	 * Adding, removing or notifying on any other pair is silently ignored.
	 */
	default void addLowerBoundListener(LowerBoundListener listener) {
	}

	default void removeLowerBoundListener(LowerBoundListener listener) {
	}

	default void notifyLowerBound(BigDecimal value) {
	}

	default void addUpperBoundListener(UpperBoundListener listener) {
	}

	default void removeUpperBoundListener(UpperBoundListener listener) {
	}

	default void notifyUpperBound(BigDecimal value) {
	}

	default void addDecimalValueListener(DecimalValueListener listener) {
	}

	default void removeDecimalValueListener(DecimalValueListener listener) {
	}

	default void notifyDecimalValueListeners(BigDecimal value) {
	}

	default void addRateUpdateListener(RateUpdateListener listener) {
	}

	default void removeRateUpdateListener(RateUpdateListener listener) {
	}

	default void notifyRateUpdateListeners(BigDecimal value) {
	}
}
