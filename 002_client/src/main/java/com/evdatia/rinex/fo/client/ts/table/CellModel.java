package com.evdatia.rinex.fo.client.ts.table;

import javax.swing.table.TableModel;

/** A table model that tells the state of each row's cells (see connection.CellStateUtil). */
public interface CellModel extends TableModel {

	int getCellState(int row);
}
