package com.evdatia.rinex.fo.client.ts.common;

/** The HTML font sizes (1 to 7) of the news the station shows: its titles one size above its text. */
public final class FontSettings {

	private static final int BODY_FONT_SIZE = 3;

	private FontSettings() {
	}

	public static int getTitleFontSize() {
		// One HTML size up from the body: 3 gives 4.
		return BODY_FONT_SIZE + 1;
	}

	public static int getBodyFontSize() {
		return BODY_FONT_SIZE;
	}
}
