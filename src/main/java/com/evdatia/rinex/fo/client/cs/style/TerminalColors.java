package com.evdatia.rinex.fo.client.cs.style;

import java.awt.Color;

/** Colours of the chart station's windows. */
public final class TerminalColors {

	/** Behind the chart windows. */
	public static final Color DESKTOP_BACKGROUND = new Color(40, 40, 40);

	/**
	 * Holds constants only; never instantiated.
	 */
	private TerminalColors() {
	}
}
