package com.evdatia.rinex.fo.client.ts.util;

import java.awt.Font;

/** The fonts of the order panels' rates and of the dialogs' section titles. */
public final class Fonts {

	public static final Font RATE = new Font(Font.DIALOG, Font.BOLD, 16);

	public static final Font TITLE_FONT = new Font(Font.DIALOG, Font.BOLD, 12);

	/**
	 * The same Font as TITLE_FONT, so titled borders and section titles always match.
	 */
	public static final Font TITLE_BORDER = TITLE_FONT;

	private Fonts() {
	}
}
