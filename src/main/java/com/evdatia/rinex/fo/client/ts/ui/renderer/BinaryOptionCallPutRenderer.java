/*
 * Maps a one-letter side code to a word and a buy or sell colour, after CenterCellRenderer has
 * applied the row colours, text and centring. Any other value keeps the parent's text and colours.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

import java.awt.Component;

import javax.swing.JTable;

/** The side of a binary option: C shows as Call (the buy colour), P as Put (the sell colour). */
public class BinaryOptionCallPutRenderer extends CenterCellRenderer {

	private static final long serialVersionUID = 1L;

	public BinaryOptionCallPutRenderer(final AppConfig theme) {
		super(theme);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Putting the literal first means a null or non-String value matches neither branch.
		if ("C".equals(value)) {
			setText("Call");
			setForeground(isSelected ? theme.getCellBuyForegroundSelected() : theme.getCellBuyForeground());
		} else if ("P".equals(value)) {
			setText("Put");
			setForeground(isSelected ? theme.getCellSellForegroundSelected() : theme.getCellSellForeground());
		}
		return this;
	}
}
