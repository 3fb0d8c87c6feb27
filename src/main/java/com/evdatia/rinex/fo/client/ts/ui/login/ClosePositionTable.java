/*
 * Picks each cell's renderer from the renderer type that the close-position dialog's order table
 * model gives for the column. The three renderers are passed in and shared by all cells.
 */
package com.evdatia.rinex.fo.client.ts.ui.login;

import com.evdatia.rinex.fo.client.ts.ui.renderer.CenterCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.AbstractStatusStyler;

import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;

/** The table of the positions the close-position dialog closes: each column drawn by the renderer its model names. */
class ClosePositionTable extends JXTable {

	private static final long serialVersionUID = 1L;

	private final ClosePositionDialog dialog;

	private final TextCellRenderer textRenderer;

	private final CenterCellRenderer centerRenderer;

	private final AbstractStatusStyler sideRenderer;

	ClosePositionTable(final ClosePositionDialog dialog, final TextCellRenderer textRenderer,
			final CenterCellRenderer centerRenderer, final AbstractStatusStyler sideRenderer) {
		this.dialog = dialog;
		this.textRenderer = textRenderer;
		this.centerRenderer = centerRenderer;
		this.sideRenderer = sideRenderer;
	}

	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column) {
		// The view column is converted to the model's index, so a column the user has moved keeps
		// its renderer.
		switch (dialog.orderTableModel.getRendererType(convertColumnIndexToModel(column))) {
		case BuySellCellRenderer:
			return sideRenderer;
		case CenterCellRenderer:
			return centerRenderer;
		default:
			// Any other renderer type falls back to plain text.
			return textRenderer;
		}
	}
}
