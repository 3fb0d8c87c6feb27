package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.util.ColorTheme;

import java.awt.Color;

/** The colour theme of the windows and tables: a ts.util.ColorTheme under the name the windows take it by. */
public class AppConfig extends ColorTheme {

	private static final long serialVersionUID = 1L;

	public AppConfig(final String key) {
		super(key);
	}

	/** The theme's colours under the names the panels read them by. */
	public Color getBackgroundColor() {
		return getBackground();
	}

	public Color getSelectionBackground() {
		return getRowBackgroundSelected();
	}

	public Color getSelectionForeground() {
		return getRowForegroundSelected();
	}

	public Color getHighlightColor() {
		return getRowBackgroundSelected();
	}

	public Color getTextAreaBackground() {
		return getBackground();
	}

	public Color getTextAreaForeground() {
		return getForeground();
	}
}
