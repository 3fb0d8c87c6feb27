/*
 * Builds the Help menu: five link items, a separator, then an optional Contact Us item and About.
 * Each item sends its command to the given listener.
 */
package com.evdatia.rinex.fo.client.ts.ui.menu;

import com.evdatia.rinex.fo.client.ts.action.Actions;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.i18n.ViewRegistry;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuBar;

import org.springframework.context.support.MessageSourceAccessor;

/** The Help menu: the company's web pages, Contact Us (when the station has a contact text) and About. */
public class HelpMenu extends StationMenu {

	public HelpMenu(final JMenuBar menuBar, final ViewRegistry registry, final StationSettings settings,
			final MessageSourceAccessor messages, final ActionListener listener) {
		// The menu is created and bound under "menu.help" with mnemonic H before any item is added
		// to it.
		super(menuBar, registry, messages, "menu.help", KeyEvent.VK_H);
		addItem(getMenu(), Actions.HOMEPAGE_LINK, "menu.item.homepage", listener);
		addItem(getMenu(), Actions.ANALYSIS_REPORT_LINK, "menu.item.analysis.report", listener);
		addItem(getMenu(), Actions.MARGIN_IN_OUT_LINK, "menu.item.margin.in.out.link", listener);
		addItem(getMenu(), Actions.UNION_PAY_LINK, "menu.item.union.pay", listener);
		addItem(getMenu(), Actions.ONLINE_CUSTOMER_SERVICE_LINK, "menu.item.online.customer.service", listener);
		getMenu().addSeparator();
		// Contact Us is added only when the settings name a contact key; without one, About
		// directly follows the separator.
		if (settings.getContactUsKey() != null) {
			addItem(getMenu(), Actions.CONTACT_US, "menu.item.contact.us", listener);
		}
		// About is always the last item.
		addItem(getMenu(), Actions.ABOUT, "menu.item.about", listener);
	}
}
