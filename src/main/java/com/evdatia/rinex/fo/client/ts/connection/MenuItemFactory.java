package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.action.Actions;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/** Makes the items of the station's menus and adds them to their menu. */
public final class MenuItemFactory {

	private MenuItemFactory() {
	}

	public static JMenu createMenu(final JMenuBar bar, final String text, final int mnemonic) {
		final JMenu menu = new JMenu(text);
		// setMnemonic takes a KeyEvent virtual-key code, such as KeyEvent.VK_F.
		menu.setMnemonic(mnemonic);
		bar.add(menu);
		return menu;
	}

	public static JMenu createMenu(final JMenu parent, final String text, final int mnemonic) {
		final JMenu menu = new JMenu(text);
		menu.setMnemonic(mnemonic);
		parent.add(menu);
		return menu;
	}

	/** An item that sends the action's name as its action command. */
	public static JMenuItem createItem(final Actions action, final JMenu menu, final String text, final int mnemonic) {
		return init(new JMenuItem(text), action, menu, mnemonic);
	}

	/** A radio item of the group; without an action it sends its text. */
	public static JRadioButtonMenuItem createRadioItem(final ButtonGroup group, final Actions action, final JMenu menu,
			final String text, final int mnemonic) {
		final JRadioButtonMenuItem item = init(new JRadioButtonMenuItem(text), action, menu, mnemonic);
		// The group keeps at most one of its items selected.
		group.add(item);
		return item;
	}

	private static <T extends JMenuItem> T init(final T item, final Actions action, final JMenu menu, final int mnemonic) {
		if (action != null) {
			// The enum's name() becomes the command, so renaming a constant changes what handlers
			// receive.
			item.setActionCommand(action.name());
		}
		// A mnemonic of 0 means none.
		if (mnemonic != 0) {
			item.setMnemonic(mnemonic);
		}
		menu.add(item);
		return item;
	}
}
