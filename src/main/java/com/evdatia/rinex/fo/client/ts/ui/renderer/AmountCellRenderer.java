/*
 * Renders a table cell by first letting CurrencyRenderer set the themed row colours, right
 * alignment and formatted text, then changes only the foreground by the sign of a numeric value.
 * Zero, non-numeric values and null keep the colour the parent chain gave them.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JTable;

/** A profit or loss: an amount in the theme's profit colour when above zero, its loss colour when below. */
public class AmountCellRenderer extends CurrencyRenderer {

	private static final long serialVersionUID = 1L;

	public AmountCellRenderer(final AppConfig theme) {
		super(theme);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof Number) {
			// Parsing toString rather than casting treats Integer, Double and BigDecimal alike;
			// -3.5 gives signum -1, so the loss colour is used.
			final int sign = new BigDecimal(value.toString()).signum();
			if (sign > 0) {
				setForeground(isSelected ? theme.getCellProfitForegroundSelected() : theme.getCellProfitForeground());
			} else if (sign < 0) {
				setForeground(isSelected ? theme.getCellLossForegroundSelected() : theme.getCellLossForeground());
			}
		}
		return this;
	}
}
