/*
 * Clears the text set by the parent renderers and shows a Short return code only when it is in the
 * configured remark list and the model is a BaseTableModel that supplies the locale. Otherwise the
 * cell is empty but keeps the row colours.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer.locale;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;

/** A trade's remark: its return code described in the table's language when it is one the reports show. */
public class RemarkStyler extends AbstractStatusStyler {

	private static final long serialVersionUID = 1L;

	private final List<Short> remarkTypes;

	private final Describer<Short> describer;

	public RemarkStyler(final AppConfig theme, final List<Short> remarkTypes, final Describer<Short> describer) {
		super(theme);
		this.remarkTypes = remarkTypes;
		this.describer = describer;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Because the text starts empty, any value that fails the checks (null, another type or an
		// unlisted code) renders as blank.
		String text = "";
		if (value instanceof Short && remarkTypes.contains(value) && table.getModel() instanceof BaseTableModel) {
			final String description = describer.describe(((BaseTableModel) table.getModel()).getLocale(), (Short) value);
			// A code with no description falls back to its number, so 7 shows as 7.
			text = description == null ? value.toString() : description;
		}
		setText(text);
		return this;
	}
}
