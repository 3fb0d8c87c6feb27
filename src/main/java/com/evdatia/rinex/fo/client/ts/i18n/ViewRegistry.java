package com.evdatia.rinex.fo.client.ts.i18n;

/** Keeps the views that follow the user's locale: each is told of every change of it. */
public interface ViewRegistry {

	/**
	 * A registered view gets onLocaleChanged for every later locale change.
	 */
	void register(Localizable view);
}
