package com.evdatia.rinex.fo.client.ts.ui.base;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The menu of a table's rows (JTable.setComponentPopupMenu): the popup gesture over a row selects it, unless it is
 * selected already, and shows the items its subclass adds for that row; each item sends its command to the menu.
 */
public abstract class RowMenu extends JPopupMenu implements ActionListener {

	private static final long serialVersionUID = 1L;

	private final MessageSourceAccessor messages;

	private JTable table;

	protected RowMenu(final MessageSourceAccessor messages) {
		this.messages = messages;
	}

	@Override
	public void show(final Component invoker, final int x, final int y) {
		// The invoker must be a JTable, or the cast throws ClassCastException. The table is kept
		// for getSelectedRows and the label lookups.
		table = (JTable) invoker;
		final int row = table.rowAtPoint(new Point(x, y));
		// A gesture below the last row gives -1, and no menu is shown.
		if (row >= 0) {
			// An existing multi-row selection is kept when the gesture is over one of its rows, so
			// commands can act on all of them.
			if (!table.isRowSelected(row)) {
				table.setRowSelectionInterval(row, row);
			}
			// The items depend on the row, so they are rebuilt on every show.
			removeAll();
			addItems(table.convertRowIndexToModel(row));
			// A subclass that adds no items for a row suppresses the menu for it.
			if (getComponentCount() > 0) {
				super.show(invoker, x, y);
			}
		}
	}

	/** Adds the items for the row of the model that the gesture is over. */
	protected abstract void addItems(int row);

	/** The rows of the model selected in the table. */
	protected int[] getSelectedRows() {
		// View indexes become model indexes, so a sorted or filtered table still names the right
		// rows. This works only after show has set the table.
		final int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			rows[i] = table.convertRowIndexToModel(rows[i]);
		}
		return rows;
	}

	/** Adds to the menu, or to a submenu of it, the item of the label's key, which sends the command. */
	protected JMenuItem addItem(final JComponent menu, final String key, final String command) {
		// Labels follow the table's locale. addItem and addMenu therefore work only from addItems,
		// once show has set the table.
		final JMenuItem item = new JMenuItem(messages.getMessage(key, table.getLocale()));
		item.setActionCommand(command);
		item.addActionListener(this);
		menu.add(item);
		return item;
	}

	/** Adds the submenu of the label's key. */
	protected JMenu addMenu(final String key) {
		// The submenu is added to this menu directly, and the menu's add returns it.
		return (JMenu) add(new JMenu(messages.getMessage(key, table.getLocale())));
	}
}
