package com.evdatia.rinex.fo.client.ts.listener;

import java.util.Locale;

/** Keeps the locale listeners and tells them of a new locale. */
public interface LocaleEventSource {

	void addLocaleListener(LocaleListener listener);

	void removeLocaleListener(LocaleListener listener);

	/**
	 * Passes the locale to each listener that was added and not since removed.
	 */
	void fireLocaleChanged(Locale locale);
}
