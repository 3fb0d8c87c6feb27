package com.evdatia.rinex.fo.client.cs.common;

import com.evdatia.rinex.fo.client.cs.style.TerminalColors;

import java.awt.Color;

/** Colours of the chart windows' containers. */
public final class ChartColors {

	/** Behind the chart windows, as in the chart station's own window. */
	public static final Color BG_COLOR = TerminalColors.DESKTOP_BACKGROUND;

	/**
	 * Private, so the class is never instantiated; it only holds the constant.
	 */
	private ChartColors() {
	}
}
