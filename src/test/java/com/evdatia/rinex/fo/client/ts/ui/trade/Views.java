package com.evdatia.rinex.fo.client.ts.ui.trade;

import static org.junit.Assert.fail;

import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.cache.LiquidationCache;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.cache.QuoteChecker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

/** What the trading windows show: their components by type, their tabs' titles and their tables' columns. */
final class Views {

	private Views() {
	}

	/**
	 * Depth first: each child comes before its own children, in the container's order; the
	 * container itself is never included.
	 */
	static <T extends Component> List<T> all(final Container container, final Class<T> type) {
		final List<T> found = new ArrayList<T>();
		for (final Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	static <T extends Component> T first(final Container container, final Class<T> type) {
		// Throws IndexOutOfBoundsException when nothing of the type is found.
		return all(container, type).get(0);
	}

	static List<String> titles(final Container container) {
		// Only the first tabbed pane found is read, so a window with nested tabs gives the outer
		// pane's titles.
		final JTabbedPane tabs = first(container, JTabbedPane.class);
		final List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTitleAt(i));
		}
		return titles;
	}

	/**
	 * Rows in the model's order, not the view's; a sort or filter applied to the view alone does
	 * not show here.
	 */
	static List<Object> column(final TableModel model, final int column) {
		final List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < model.getRowCount(); row++) {
			values.add(model.getValueAt(row, column));
		}
		return values;
	}

	/** The button with the action command. */
	static AbstractButton button(final Container container, final Object command) {
		for (final AbstractButton button : all(container, AbstractButton.class)) {
			if (command.toString().equals(button.getActionCommand())) {
				return button;
			}
		}
		throw new AssertionError("no button " + command);
	}

	/** Presses the button; a message dialog it opens instead of doing its work is closed and fails the test. */
	static void press(final AbstractButton button) throws Exception {
		act(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
	}

	/** Picks the dates of a history tab as the user does; a message dialog it opens is closed and fails the test. */
	static void pick(final TableTab tab, final Date from, final Date to) throws Exception {
		// Both dates are set before the end date is committed, so the commit sees the whole range.
		tab.startDatePicker.setDate(from);
		tab.endDatePicker.setDate(to);
		act(new Runnable() {
			public void run() {
				try {
					tab.endDatePicker.commitEdit();
				} catch (final ParseException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	private static void act(final Runnable action) throws Exception {
		// The action runs on its own thread: a modal dialog it opens blocks that thread, not the
		// test.
		final Thread user = new Thread(action);
		user.start();
		// Five seconds; a thread still alive by then is taken as held by a dialog, and disposing
		// every dialog lets it end before the test fails.
		user.join(5000);
		if (user.isAlive()) {
			for (final Window window : Window.getWindows()) {
				if (window instanceof Dialog) {
					window.dispose();
				}
			}
			fail("the action showed a message");
		}
	}

	/**
	 * The order pairs each store with the listeners kept for it at the same index.
	 */
	private static final Object[] STORES = { EventHub.getInstance(), QuoteChecker.getInstance(),
			OrderCache.getInstance() };

	private static final List<List<Object>> LISTENERS = new ArrayList<List<Object>>();

	/**
	 * Empties the stores of positions, trades, orders and liquidations, which the session's logout leaves filled;
	 * the tables and tabs a test made stop following the first three (they have no way to unregister), so that the
	 * next tests' records do not reach them.
	 */
	static void clearStores() throws Exception {
		EventHub.getInstance().updateOpenPosition(null, "REMOVE_ALL");
		QuoteChecker.getInstance().updateTrade(null, "REMOVE_ALL");
		OrderCache.getInstance().updateOrder(null, "REMOVE_ALL");
		LiquidationCache.getInstance().updateLiquidation(null, "REMOVE_ALL");
		for (int i = 0; i < STORES.length; i++) {
			final Field field = STORES[i].getClass().getDeclaredField("listeners");
			field.setAccessible(true);
			@SuppressWarnings("unchecked")
			final List<Object> listeners = (List<Object>) field.get(STORES[i]);
			// The first call keeps the listeners each store has at that time; they are never
			// removed later.
			if (LISTENERS.size() <= i) {
				LISTENERS.add(new ArrayList<Object>(listeners));
			}
			// Iterates over a copy, as listeners are removed from the list itself; only tables and
			// components added since the first call go.
			for (final Object listener : new ArrayList<Object>(listeners)) {
				if ((listener instanceof TableModel || listener instanceof Component)
						&& !LISTENERS.get(i).contains(listener)) {
					listeners.remove(listener);
				}
			}
		}
	}
}
