package com.evdatia.rinex.fo.client.ts.ui.icon;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** The station's window icons; their images lie beside this class, under images/icon/. */
public final class AppIcons {

	public static final Icon ACCOUNT_BALANCE_ICON = load("images/icon/stateless/account_balance.png");

	public static final Icon NEWS_ICON = load("images/icon/stateless/news.png");

	private AppIcons() {
	}

	private static Icon load(final String path) {
		// Resolved relative to this class's package, unlike IconLoader; a missing image gives a
		// null icon rather than an error.
		final URL url = AppIcons.class.getResource(path);
		return url != null ? new ImageIcon(url) : null;
	}

	/** The icon of a chart window. */
	public static final Icon CHART_ICON = load("images/icon/stateless/chart.png");

	/** The icon of the chart station's window of charts. */
	public static final Icon TERMINAL_ICON = load("images/icon/stateless/terminal.png");
}
