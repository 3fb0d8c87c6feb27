/*
 * Replaces the centred text from CenterCellRenderer with the value prefixed by #, whatever its
 * type, so 1042 shows as #1042.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

import java.awt.Component;

import javax.swing.JTable;

/** A record's reference number, centred and marked with #. */
public class ReferenceNumberRenderer extends CenterCellRenderer {

	private static final long serialVersionUID = 1L;

	public ReferenceNumberRenderer(final AppConfig theme) {
		super(theme);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Null gives an empty cell rather than the text #null.
		setText(value == null ? "" : "#" + value);
		return this;
	}
}
