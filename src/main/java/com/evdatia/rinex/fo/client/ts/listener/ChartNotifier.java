package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.i18n.Localizable;

import java.util.Locale;

/**
 * A chart station part the session tells of each change of the user's locale (OrderService.addChartNotifier): the
 * chart station window relabels itself, the chart engine client relabels its lists.
 */
public interface ChartNotifier extends Localizable {

	/** The chart station window shows itself in the locale. */
	default void changeLocale(final Locale locale) {
	}

	/** The chart engine client's time scales, rates and options take the locale. */
	default void applyLocale(final Locale locale) {
	}

	/**
	 * The window relabels first, then the engine client's lists; both default to nothing, so
	 * implementers override only their own part.
	 */
	default void onLocaleChanged(final Locale locale) {
		changeLocale(locale);
		applyLocale(locale);
	}
}
