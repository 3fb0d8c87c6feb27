package com.evdatia.rinex.fo.client.ts.ui.menu;

import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.i18n.ViewRegistry;

import java.beans.PropertyChangeEvent;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Base of the builders of the main window's menus: the menu bar they add their menu to, and the labelling of their
 * items in the user's locale, which they follow through the registry.
 */
public abstract class BaseMenuBuilder implements Localizable {

	protected final JMenuBar menuBar;

	/**
	 * Until a locale is set, items are labelled in the JVM default locale.
	 */
	private Locale locale = Locale.getDefault();

	public BaseMenuBuilder(final JMenuBar menuBar, final ViewRegistry registry) {
		this.menuBar = menuBar;
		// This is registered before any subclass constructor body has run, so the subclass's own
		// fields are still unset at this point.
		registry.register(this);
	}

	public abstract JMenu getMenu();

	protected Locale currentLocale() {
		return locale;
	}

	/** Labels the item with the message of the key, now and whenever its locale is set. */
	protected void bindMenuItem(final JMenuItem item, final String messageKey, final boolean enabled,
			final MessageBinder binder) {
		// The binder reads the message key from the item under this property name.
		item.putClientProperty("message.key", messageKey);
		item.addPropertyChangeListener(binder);
		item.setLocale(currentLocale());
		// a new item already holds the default locale, whose setting fires nothing: label it now
		binder.propertyChange(new PropertyChangeEvent(item, "locale", null, currentLocale()));
		item.setEnabled(enabled);
	}

	/** Relabels the menu in the locale; subclasses set it on each of their items. */
	public void updateLocale(final Locale locale) {
		this.locale = locale;
	}

	public void onLocaleChanged(final Locale locale) {
		// Routed through updateLocale so that subclass overrides relabel their items too.
		updateLocale(locale);
	}
}
