package com.evdatia.rinex.fo.client.ts.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** Formats amounts for the station screens by a decimal pattern. */
public final class NumberFormatter {

	private NumberFormatter() {
	}

	public static String format(final String pattern, final BigDecimal amount) {
		// A new DecimalFormat on each call, since DecimalFormat is not thread-safe.
		return new DecimalFormat(pattern).format(amount);
	}
}
