package com.evdatia.rinex.fo.client.ts.connection;

import java.util.Locale;

/** Language helpers of the station: the languages the user may choose, and Chinese text. */
public final class CompanyType {

	/**
	 * Locale.TRADITIONAL_CHINESE is zh_TW and SIMPLIFIED_CHINESE is zh_CN.
	 */
	public static final Locale TRADITIONAL_CHINESE = Locale.TRADITIONAL_CHINESE;

	public static final Locale SIMPLIFIED_CHINESE = Locale.SIMPLIFIED_CHINESE;

	public static final Locale ENGLISH = Locale.ENGLISH;

	/** The language of views that do not follow the user's choice. */
	public static final Locale DEFAULT_LOCALE = ENGLISH;

	private CompanyType() {
	}

	/** Whether the text holds a Chinese (CJK) character. */
	public static boolean isChinese(final String text) {
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				// Only the basic CJK block counts. Each char is one UTF-16 unit, so supplementary
				// ideographs, kana and hangul give false.
				if (Character.UnicodeBlock.of(text.charAt(i)) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
					return true;
				}
			}
		}
		return false;
	}

	/** The kinds of account executive the AE agreement dialog compares the user's locale with (as it is written). */
	public static final Locale D = new Locale("", "", "D");

	public static final Locale A = new Locale("", "", "A");

	public static final Locale E = new Locale("", "", "E");
}
