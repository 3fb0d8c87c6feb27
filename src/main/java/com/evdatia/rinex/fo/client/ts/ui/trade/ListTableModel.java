/*
 * Presents a list shared with its owning panel as a Swing table model. The rows are the list
 * items, the columns come from the header keys, and subclasses supply the cell values. Reads lock
 * on the list itself, so an owner must hold the same lock whenever it changes the list.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import java.awt.Component;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.springframework.context.support.MessageSourceAccessor;

/** A table of the items of a list a panel keeps, its headers in the panel's language. */
abstract class ListTableModel<T> extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final List<T> items;

	private final String[] headerKeys;

	private final MessageSourceAccessor messages;

	private final Component panel;

	ListTableModel(final List<T> items, final String[] headerKeys, final MessageSourceAccessor messages,
			final Component panel) {
		// The list is kept, not copied, so the panel's changes appear on the next read once it
		// fires a table event.
		this.items = items;
		this.headerKeys = headerKeys;
		this.messages = messages;
		this.panel = panel;
	}

	/** The value of the item's column. */
	protected abstract Object valueOf(T item, int column);

	public int getRowCount() {
		synchronized (items) {
			return items.size();
		}
	}

	public int getColumnCount() {
		return headerKeys.length;
	}

	@Override
	public String getColumnName(final int column) {
		// Headers are looked up on every call in the panel's current locale, so a structure change
		// fired after a locale switch relabels them.
		return messages.getMessage(headerKeys[column], panel.getLocale());
	}

	public Object getValueAt(final int row, final int column) {
		final T item;
		synchronized (items) {
			// A row past the end gives null instead of an exception, in case the list shrank
			// between getRowCount and this call.
			if (row >= items.size()) {
				return null;
			}
			item = items.get(row);
		}
		// valueOf runs outside the lock, on the item taken while the lock was held.
		return valueOf(item, column);
	}
}
