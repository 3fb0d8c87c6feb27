/*
 * Adds centre alignment to the plain text cell; the centred renderers call it first, then replace
 * the text or the colour.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/** A themed cell showing its value centred. */
public class CenterCellRenderer extends TextCellRenderer {

	private static final long serialVersionUID = 1L;

	public CenterCellRenderer(final AppConfig theme) {
		super(theme);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The alignment is applied on every call, so each rendered cell is centred whatever was
		// set before.
		setHorizontalAlignment(SwingConstants.CENTER);
		return this;
	}
}
