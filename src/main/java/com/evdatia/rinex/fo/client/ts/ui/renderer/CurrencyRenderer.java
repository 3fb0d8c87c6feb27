/*
 * Formats numeric cells as grouped amounts, right-aligned, on top of TextCellRenderer's row
 * colours and toString text; non-numeric values keep that plain text. Subclasses change the text
 * by overriding format, as PercentageRenderer does, and AmountCellRenderer recolours the result.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/** A themed cell showing an amount right-aligned, with thousands separators and two decimals at least. */
public class CurrencyRenderer extends TextCellRenderer {

	private static final long serialVersionUID = 1L;

	public CurrencyRenderer(final AppConfig theme) {
		super(theme);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setHorizontalAlignment(SwingConstants.RIGHT);
		if (value instanceof Number) {
			setText(format(new BigDecimal(value.toString())));
		}
		return this;
	}

	/** The amount as the cell shows it. */
	protected String format(final BigDecimal amount) {
		final DecimalFormat format = new DecimalFormat("#,##0.00");
		// The fraction limit follows the value's own scale, so 1234.5 shows as 1,234.50 and
		// 0.12345 as 0.12345; a scale below two still gives two decimals.
		format.setMaximumFractionDigits(Math.max(2, amount.scale()));
		return format.format(amount);
	}
}
