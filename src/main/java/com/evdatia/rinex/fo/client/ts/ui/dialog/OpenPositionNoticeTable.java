/*
 * Picks the renderer of each cell of the open position notice from the renderer type that the
 * dialog's position model gives for the cell's model column, choosing among six renderers the
 * dialog hands in. The dialog's positionModel is read on every call rather than kept, so the
 * choice follows whichever model the dialog holds when the table paints.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.ui.renderer.AmountCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CenterCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.ClientCodeColumn;
import com.evdatia.rinex.fo.client.ts.ui.renderer.DateCellRenderer2;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.AbstractStatusStyler;

import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;

/** The table of the open position notice: its mark column a check box, each other column drawn as its model names. */
class OpenPositionNoticeTable extends JXTable {

	private static final long serialVersionUID = 1L;

	private final OpenPositionNoticeDialog dialog;

	private final TableCellRenderer[] renderers;

	OpenPositionNoticeTable(final OpenPositionNoticeDialog dialog, final TextCellRenderer referenceRenderer,
			final ClientCodeColumn textRenderer, final AbstractStatusStyler statusRenderer,
			final CenterCellRenderer centerRenderer, final AmountCellRenderer amountRenderer,
			final DateCellRenderer2 dateRenderer) {
		this.dialog = dialog;
		// getCellRenderer relies on this order: slot 1, the client code column renderer, is the
		// fallback for every type that has no case of its own.
		this.renderers = new TableCellRenderer[] { referenceRenderer, textRenderer, statusRenderer, centerRenderer,
				amountRenderer, dateRenderer };
	}

	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column) {
		// Using the model index keeps the choice stable when the user drags columns; if model
		// column 0 is shown at view position 2, view column 2 still gets the default renderer.
		final int modelColumn = convertColumnIndexToModel(column);
		if (modelColumn == 0) {
			return super.getCellRenderer(row, column);
		}
		switch (dialog.positionModel.getRendererType(modelColumn)) {
		case ReferenceNumberCellRenderer:
			return renderers[0];
		case TradeStatusCellRenderer:
			return renderers[2];
		case BuySellCellRenderer:
		case CenterCellRenderer:
			return renderers[3];
		case ProfitLossCellRenderer:
			return renderers[4];
		case DateCellRenderer:
			return renderers[5];
		default:
			return renderers[1];
		}
	}
}
