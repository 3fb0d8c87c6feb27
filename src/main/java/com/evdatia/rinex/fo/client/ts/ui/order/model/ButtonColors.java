package com.evdatia.rinex.fo.client.ts.ui.order.model;

import java.awt.Color;

/** The colours of the order panels' buttons: neutral, and the buy, sell and reverse buttons once they may be pressed. */
public final class ButtonColors {

	public static final Color DEFAULT_BACKGROUND = new Color(0xEE, 0xEE, 0xEE);

	public static final Color DEFAULT_FOREGROUND = new Color(0x3C, 0x3C, 0x3C);

	/**
	 * These four alias the defaults, so changing a default recolours the general and button
	 * colours together.
	 */
	public static final Color BACKGROUND = DEFAULT_BACKGROUND;

	public static final Color FOREGROUND = DEFAULT_FOREGROUND;

	public static final Color BUTTON_BACKGROUND = DEFAULT_BACKGROUND;

	public static final Color BUTTON_FOREGROUND = DEFAULT_FOREGROUND;

	public static final Color BUY_BACKGROUND = new Color(0x99, 0xCC, 0xFF);

	public static final Color SELL_BACKGROUND = new Color(0xFF, 0x99, 0x99);

	public static final Color REVERSE_BACKGROUND = new Color(0xFF, 0xCC, 0x66);

	private ButtonColors() {
	}
}
