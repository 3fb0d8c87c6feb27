package com.evdatia.rinex.fo.client.ts.util;

import java.util.Locale;

/** A language the user may choose: its locale and the name it is listed under. */
public class LocaleOption {

	private final Locale locale;

	private final String displayName;

	public LocaleOption(final Locale locale, final String displayName) {
		this.locale = locale;
		this.displayName = displayName;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * A combo box shows this text, so users see the display name rather than the locale code.
	 */
	@Override
	public String toString() {
		return displayName;
	}
}
