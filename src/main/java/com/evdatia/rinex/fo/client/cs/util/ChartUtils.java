package com.evdatia.rinex.fo.client.cs.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.TickUnits;
import org.springframework.context.support.MessageSourceAccessor;

/** Titles and price axis units of the chart windows. */
public final class ChartUtils {

	private ChartUtils() {
	}

	/** "rate, time scale", each by its message when there is one (e.g. "EUR/USD, M05"). */
	public static String buildTitle(final MessageSourceAccessor messages, final Locale locale, final String timeScaleCode,
			final String rateCode) {
		// The rate's message key is its code in upper case, and the time scale's is
		// "cs.timescale." plus its code. A missing message shows the code itself. rateCode must
		// not be null.
		return messages.getMessage(rateCode.toUpperCase(), null, rateCode, locale) + ", "
				+ messages.getMessage("cs.timescale." + timeScaleCode, null, timeScaleCode, locale);
	}

	/** Prices with the decimals of the rate. */
	public static NumberFormat numberFormat(final short decimals) {
		final DecimalFormat format = new DecimalFormat("0");
		// Pattern "0" keeps one integer digit, and equal minimum and maximum fix the decimals.
		// With 4 decimals, 1.2 prints "1.2000" and 1.23457 prints "1.2346".
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		return format;
	}

	/** Ten pips of the rate. */
	public static NumberTickUnit tickUnit(final short decimals) {
		// With 4 decimals: 10 × 10^-4 = 0.001.
		return new NumberTickUnit(10 * Math.pow(10, -decimals), numberFormat(decimals));
	}

	/** Ticks of 1, 2 and 5 pips and their multiples of ten, up to the price itself. */
	public static TickUnitSource standardTickUnits(final short decimals) {
		final TickUnits units = new TickUnits();
		final NumberFormat format = numberFormat(decimals);
		// Each pass adds 1, 2 and 5 times the pip. With 4 decimals the first units are 0.0001,
		// 0.0002 and 0.0005; with 0 decimals they run 1, 2, 5 up to 100, 200, 500.
		for (double pip = Math.pow(10, -decimals); pip < 1000; pip *= 10) {
			units.add(new NumberTickUnit(pip, format));
			units.add(new NumberTickUnit(2 * pip, format));
			units.add(new NumberTickUnit(5 * pip, format));
		}
		return units;
	}
}
