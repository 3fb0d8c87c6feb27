package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

/** A figure of a binary option (premium, payout, expiry rate), centred. */
public class BinaryOptionCellRenderer extends CenterCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * It only passes the theme on, so rendering is exactly CenterCellRenderer's.
	 */
	public BinaryOptionCellRenderer(final AppConfig theme) {
		super(theme);
	}
}
