package com.evdatia.rinex.fo.client.cs.common;

import java.util.Locale;

/** Defaults of the chart station. */
public final class ChartConstants {

	/** The locale until the station is given one. */
	public static final Locale DEFAULT_LOCALE = Locale.US;

	/** The title a chart window's chart is built with: none, the window shows it. */
	public static final String DEFAULT_CHART_TYPE = null;

	/**
	 * Private, so the class is never instantiated; it only holds the two defaults.
	 */
	private ChartConstants() {
	}
}
