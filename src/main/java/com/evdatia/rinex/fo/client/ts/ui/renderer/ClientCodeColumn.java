package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

/** Renders the client-code column of a dialog's table in the theme's text style. */
public class ClientCodeColumn extends TextCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * It only passes the theme on, so rendering is TextCellRenderer's.
	 */
	public ClientCodeColumn(final AppConfig theme) {
		super(theme);
	}
}
