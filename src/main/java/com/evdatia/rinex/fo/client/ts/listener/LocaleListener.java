package com.evdatia.rinex.fo.client.ts.listener;

import java.util.Locale;

/** Told when the user chooses another language. */
public interface LocaleListener {

	/**
	 * Receives the locale the user has just chosen.
	 */
	void applyLocale(Locale locale);
}
