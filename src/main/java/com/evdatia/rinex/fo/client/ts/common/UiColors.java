package com.evdatia.rinex.fo.client.ts.common;

import java.awt.Color;

/** Colours of the main window. */
public final class UiColors {

	/** The desktop behind the trading windows. */
	public static final Color DESKTOP_BACKGROUND = new Color(128, 128, 128);

	private UiColors() {
	}
}
