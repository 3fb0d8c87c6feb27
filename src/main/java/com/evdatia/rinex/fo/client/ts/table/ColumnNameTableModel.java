package com.evdatia.rinex.fo.client.ts.table;

import javax.swing.table.TableModel;

/** A table model whose columns are found by the message key of their header. */
public interface ColumnNameTableModel extends TableModel {

	/** The column whose header has the message key, -1 when there is none. */
	int findColumn(String headerKey);
}
