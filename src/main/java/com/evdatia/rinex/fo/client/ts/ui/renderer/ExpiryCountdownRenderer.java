/*
 * Shows a Date cell as the time left from now, computed at each render, so the text only advances
 * when the table repaints. Other values keep the centred text.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;

/** The time left until an option expires, as h:mm:ss ("0:00:00" once expired). */
public class ExpiryCountdownRenderer extends CenterCellRenderer {

	private static final long serialVersionUID = 1L;

	public ExpiryCountdownRenderer(final AppConfig theme) {
		super(theme);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof Date) {
			setText(countdown(((Date) value).getTime() - System.currentTimeMillis()));
		}
		return this;
	}

	static String countdown(final long millis) {
		// Clamping after integer division turns any past expiry into zero; 3725500 ms gives 3725
		// s, shown as 1:02:05, and the hours are not wrapped at 24.
		final long seconds = Math.max(0, millis / 1000);
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
