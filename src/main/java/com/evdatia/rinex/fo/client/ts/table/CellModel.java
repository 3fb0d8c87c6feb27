package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;

import javax.swing.table.TableModel;

/** A table model that tells the state of each row's cells (see connection.CellStateUtil). */
public interface CellModel extends TableModel {

	int getCellState(int row);

	/** The renderer of the column (a BaseTableModel gives its columns' own). */
	default ColumnDefinition.CellRendererType getRendererType(final int column) {
		return ColumnDefinition.CellRendererType.DefaultCellRenderer;
	}
}
