package com.evdatia.rinex.fo.client.ts.ui.menu;

import com.evdatia.rinex.fo.client.ts.action.Actions;
import com.evdatia.rinex.fo.client.ts.connection.MenuItemFactory;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.i18n.ViewRegistry;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Base of the main window's menus beside the System menu: one menu of the bar, whose items send their command to the
 * main window and are labelled from the messages in the user's locale.
 */
public abstract class StationMenu extends BaseMenuBuilder {

	protected final MessageSourceAccessor messages;

	private final MessageBinder messageBinder;

	/**
	 * Every bound item, the menu itself included. Items are never removed, so updateLocale reaches
	 * all of them.
	 */
	private final List<JMenuItem> items = new ArrayList<JMenuItem>();

	private final JMenu menu;

	protected StationMenu(final JMenuBar menuBar, final ViewRegistry registry, final MessageSourceAccessor messages,
			final String messageKey, final int mnemonic) {
		super(menuBar, registry);
		this.messages = messages;
		this.messageBinder = new MessageBinder(messages);
		// The binder must be set first, since bind uses it. The menu's own title is bound so that
		// it relabels too.
		this.menu = bind(MenuItemFactory.createMenu(menuBar, messageKey, mnemonic), messageKey);
	}

	@Override
	public JMenu getMenu() {
		return menu;
	}

	/** An item of the menu (or submenu) that sends the command to the listener. */
	protected JMenuItem addItem(final JMenu parent, final Actions command, final String messageKey,
			final ActionListener listener) {
		final JMenuItem item = bind(MenuItemFactory.createItem(command, parent, messageKey, 0), messageKey);
		item.addActionListener(listener);
		return item;
	}

	/** A radio item of the group that sends the command to the listener. */
	protected JMenuItem addRadioItem(final ButtonGroup group, final JMenu parent, final Actions command,
			final String messageKey, final ActionListener listener) {
		final JMenuItem item = bind(MenuItemFactory.createRadioItem(group, command, parent, messageKey, 0), messageKey);
		item.addActionListener(listener);
		return item;
	}

	/** A submenu of the menu. */
	protected JMenu addMenu(final String messageKey) {
		return bind(MenuItemFactory.createMenu(menu, messageKey, 0), messageKey);
	}

	private <T extends JMenuItem> T bind(final T item, final String messageKey) {
		// Every item starts enabled, and subclasses disable what needs a later state.
		bindMenuItem(item, messageKey, true, messageBinder);
		items.add(item);
		return item;
	}

	/** Relabels every item in the locale. */
	@Override
	public void updateLocale(final Locale locale) {
		super.updateLocale(locale);
		for (final JMenuItem item : items) {
			// A component fires its locale change only when the locale differs, so items already
			// in this locale are not relabelled again.
			item.setLocale(locale);
		}
	}

	/** Relabels the menu in the locale the user chose. */
	public void applyLocale(final Locale locale) {
		// Same effect as a locale change that comes through the registry.
		updateLocale(locale);
	}
}
