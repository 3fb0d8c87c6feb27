package com.evdatia.rinex.fo.client.ts.common;

import com.evdatia.rinex.fo.client.ts.connection.CompanyType;

import java.util.Locale;

/** The languages the user may choose in the main window (those of the System menu, and Japanese). */
public final class Locales {

	public static final Locale TRADITIONAL_CHINESE = CompanyType.TRADITIONAL_CHINESE;

	public static final Locale SIMPLIFIED_CHINESE = CompanyType.SIMPLIFIED_CHINESE;

	public static final Locale ENGLISH = CompanyType.ENGLISH;

	/**
	 * Japanese comes from the platform's Locale.JAPAN, while the other three come from
	 * CompanyType.
	 */
	public static final Locale JAPANESE = Locale.JAPAN;

	/** The language the station starts in, before the user's own choice is read. */
	public static final Locale DEFAULT = CompanyType.DEFAULT_LOCALE;

	private Locales() {
	}
}
