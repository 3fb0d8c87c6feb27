package com.evdatia.rinex.fo.client.ts.ui.renderer.locale;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;

/** A text cell that subclasses style by the status of its row. */
public class AbstractStatusStyler extends TextCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds no behaviour of its own. The styling comes from subclasses.
	 */
	public AbstractStatusStyler(final AppConfig theme) {
		super(theme);
	}
}
