/*
 * Centres the cell and replaces String status codes with their description in the table model's
 * locale, falling back to CompanyType.DEFAULT_LOCALE for models that are not a BaseTableModel.
 * Non-String values keep the parent's plain text.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer.locale;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.connection.CompanyType;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/** A trade's status code, centred and described in the table's language (the code when there is no description). */
public class TradeStatusStyler extends AbstractStatusStyler {

	private static final long serialVersionUID = 1L;

	private final Describer<String> describer;

	public TradeStatusStyler(final AppConfig theme, final Describer<String> describer) {
		super(theme);
		this.describer = describer;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// This is set on every call, not only for String values, so every cell of the column is
		// centred.
		setHorizontalAlignment(SwingConstants.CENTER);
		if (value instanceof String) {
			final Locale locale = table.getModel() instanceof BaseTableModel
					? ((BaseTableModel) table.getModel()).getLocale() : CompanyType.DEFAULT_LOCALE;
			final String description = describer.describe(locale, (String) value);
			// When the describer returns null, the raw code is shown instead of a blank cell, so
			// an undescribed code such as X stays visible.
			setText(description == null ? (String) value : description);
		}
		return this;
	}
}
