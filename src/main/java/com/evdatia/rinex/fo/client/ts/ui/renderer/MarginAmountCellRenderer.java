package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

/** An equity amount, coloured as a profit or loss. */
public class MarginAmountCellRenderer extends AmountCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Colouring and formatting come entirely from the amount cell renderer.
	 */
	public MarginAmountCellRenderer(final AppConfig theme) {
		super(theme);
	}
}
