package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

/** A whole number, such as a count or a code number, centred. */
public class LongCellRenderer extends CenterCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Formatting and alignment come entirely from the centred cell renderer.
	 */
	public LongCellRenderer(final AppConfig theme) {
		super(theme);
	}
}
