package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

import java.awt.Component;

import javax.swing.JTable;

/** A themed cell showing its value as text, with a hook to style the cell by its row. */
public class TextCellRenderer extends LabelRendererBase {

	private static final long serialVersionUID = 1L;

	public TextCellRenderer(final AppConfig theme) {
		super(theme);
	}

	/**
	 * Row colours and text are set first and the hook runs last, so subclasses can override both.
	 * A null value shows as an empty cell.
	 */
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		applyRowColors(isSelected, row);
		setText(value == null ? "" : value.toString());
		styleRow(table, row);
		return this;
	}

	/** Hook for subclasses to style the row; does nothing by default. */
	protected void styleRow(final JTable table, final int row) {
	}
}
