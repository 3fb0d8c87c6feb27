package com.evdatia.rinex.fo.client.ts.i18n;

import java.util.Locale;

/** Told when the user's locale changes. */
public interface Localizable {

	/**
	 * Called with the locale that now applies.
	 */
	void onLocaleChanged(Locale locale);
}
