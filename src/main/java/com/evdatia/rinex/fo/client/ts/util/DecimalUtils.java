package com.evdatia.rinex.fo.client.ts.util;

import java.math.BigDecimal;

/** Whether a price or lot typed in an order panel is given: a spinner left at zero gives none. */
public final class DecimalUtils {

	private DecimalUtils() {
	}

	public static boolean isEmpty(final BigDecimal value) {
		// Zero counts as empty at any scale: signum treats 0 and 0.00 alike, unlike equals.
		return value == null || value.signum() == 0;
	}

	public static boolean isSet(final BigDecimal value) {
		return !isEmpty(value);
	}

	public static boolean hasValue(final BigDecimal value) {
		return !isEmpty(value);
	}
}
