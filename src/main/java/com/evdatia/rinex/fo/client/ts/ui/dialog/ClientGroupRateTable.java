/*
 * A JXTable chooses one of two renderers, both given at construction, for each cell. It uses the
 * centre renderer when the model is a BaseTableModel whose column is of type CenterCellRenderer,
 * and the text renderer for everything else, including models that are not BaseTableModel. The
 * dialog argument is not stored.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;

import javax.swing.JDialog;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/** The quote table of the client group trade dialog: its centred columns centred, the others as text. */
public class ClientGroupRateTable extends JXTable {

	private static final long serialVersionUID = 1L;

	private final TableCellRenderer textRenderer;

	private final TableCellRenderer centerRenderer;

	public ClientGroupRateTable(final JDialog dialog, final TableCellRenderer textRenderer, final TableCellRenderer centerRenderer) {
		this.textRenderer = textRenderer;
		this.centerRenderer = centerRenderer;
	}

	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column) {
		final TableModel shown = getModel();
		// The view column is converted to the model index, so moved or hidden columns still find
		// their own definition.
		if (shown instanceof BaseTableModel && ColumnDefinition.CellRendererType.CenterCellRenderer
				== ((BaseTableModel) shown).getRendererType(convertColumnIndexToModel(column))) {
			return centerRenderer;
		}
		return textRenderer;
	}
}
