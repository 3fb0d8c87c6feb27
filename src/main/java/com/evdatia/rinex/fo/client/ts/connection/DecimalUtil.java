package com.evdatia.rinex.fo.client.ts.connection;

import java.math.BigDecimal;

/** Checks of the amounts the user enters. */
public final class DecimalUtil {

	private DecimalUtil() {
	}

	/** Whether the amount is given and above zero. */
	public static boolean isValid(final BigDecimal value) {
		return value != null && value.signum() > 0;
	}

	/** Whether the amount is missing or zero. */
	public static boolean isZero(final BigDecimal value) {
		// signum ignores scale, so 0.00 is zero here and is not valid above.
		return value == null || value.signum() == 0;
	}
}
