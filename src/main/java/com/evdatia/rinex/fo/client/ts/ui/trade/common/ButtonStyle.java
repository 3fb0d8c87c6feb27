package com.evdatia.rinex.fo.client.ts.ui.trade.common;

import java.awt.Color;

/** The colours of the close and reverse buttons of the trade panels. */
public final class ButtonStyle {

	/**
	 * Close and reverse differ only in background; both use FOREGROUND for text.
	 */
	public static final Color CLOSE_BACKGROUND = new Color(0, 102, 204);

	public static final Color REVERSE_BACKGROUND = new Color(204, 102, 0);

	public static final Color FOREGROUND = Color.WHITE;

	private ButtonStyle() {
	}
}
