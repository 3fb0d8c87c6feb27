/*
 * Puts the selected rows of a JTable on the system clipboard as tab-separated text when Ctrl+C is
 * pressed. keyPressed checks the keys and the selection, and copySelectedRows builds the text from
 * the column names and each selected row.
 */
package com.evdatia.rinex.fo.client.ts.listener;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/** Copies the selected rows of a table with Ctrl+C: the column names, then a line a row, values tab-separated. */
public class TableKeyHandler extends KeyAdapter {

	private final JTable table;

	public TableKeyHandler(final JTable table) {
		this.table = table;
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		// Needs at least one selected row; otherwise the key event is left alone.
		if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C && table.getSelectedRowCount() > 0) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(copySelectedRows()), null);
			// Consuming the event keeps the table's own Ctrl+C key binding from also running after
			// this listener.
			e.consume();
		}
	}

	/** The text Ctrl+C copies. */
	public String copySelectedRows() {
		final StringBuilder text = new StringBuilder();
		for (int column = 0; column < table.getColumnCount(); column++) {
			text.append(column > 0 ? "\t" : "").append(table.getColumnName(column));
		}
		// With columns A and B and one selected row holding 1 and null, the text is "A\tB\n1\t",
		// because null cells become empty.
		for (final int row : table.getSelectedRows()) {
			text.append('\n');
			for (int column = 0; column < table.getColumnCount(); column++) {
				final Object value = table.getValueAt(row, column);
				text.append(column > 0 ? "\t" : "").append(value == null ? "" : value);
			}
		}
		return text.toString();
	}
}
