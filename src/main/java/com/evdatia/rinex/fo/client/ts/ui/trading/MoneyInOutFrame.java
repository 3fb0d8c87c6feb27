/*
 * Builds an internal window with two tabs, one for active and one for inactive money in/out
 * records, both working from one agreement service and client session. The constructor calls
 * initialize, which needs the content panel. That panel lazily builds the tab pane, and the pane
 * builds each tab and the shared PanelChangeListener. Each getter caches its result in a field, so
 * the chain runs once. The frame retitles itself when its locale changes, and the tab pane
 * relabels each tab from its stored record count whenever its own locale is set, including through
 * onLocaleChanged.
 */
package com.evdatia.rinex.fo.client.ts.ui.trading;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.listener.PanelChangeListener;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseInternalFrame;
import com.evdatia.rinex.fo.client.ts.ui.trade.ActiveMoneyInOutTab;
import com.evdatia.rinex.fo.client.ts.ui.trade.InactiveMoneyInOutTab;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.springframework.context.support.MessageSourceAccessor;

public class MoneyInOutFrame extends BaseInternalFrame {

	private static final long serialVersionUID = -6857435194206352760L;
	
	private JTabbedPane tabs = null;
	private ActiveMoneyInOutTab activeTab = null;
	private InactiveMoneyInOutTab inactiveTab = null;
	private PanelChangeListener tabListener;
	private JPanel contentPanel = null;

	private final AgreementInfo service;

	public MoneyInOutFrame(Frame parent, MessageSourceAccessor messages, AgreementInfo service, ClientSession session) {
		super(parent, messages, session);
		this.service = service;
		// initialize must come after service is assigned, because building the tabs passes service
		// to each tab's constructor.
		initialize();
	}

	private void initialize() {
		this.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName().equals("locale")) {
					MoneyInOutFrame.this.setTitle(MoneyInOutFrame.this.messages.getMessage("title.money.in.out", getLocale()));
				}
			}
		});
		this.setSize(300, 200);
		this.setMaximizable(true);
		this.setResizable(true);
		this.setTitle("Money In/Out");
		
		// Replaces the literal title just set with the localized one for the frame's current
		// locale.
		this.setTitle(messages.getMessage("title.money.in.out", getLocale()));
		this.setContentPane(getContentPanel());
	}
	
	private JTabbedPane getTabs() {
		if (tabs == null) {
			// The field is assigned before the tabs are built because each tab getter calls
			// getTabListener, which calls getTabs again; with tabs already set, that nested call
			// returns this pane instead of recursing.
			tabs = new JTabbedPane();
			
			tabs.addTab("Active Money In/Out", null, getActiveTab(), null);
			tabs.addTab("Inactive Money In/Out", null, getInactiveTab(), null);
			
			tabs.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					if (event.getPropertyName().equals("locale")) {
						Integer count = null;

						// record.count may never have been stored, giving null, which is handed to
						// updateTabTitle unchanged; each tab keeps its own count.
						count = (Integer) activeTab.getClientProperty("record.count");
						MoneyInOutFrame.this.updateTabTitle(tabs, activeTab, "tab.title.active.money.in.out", count);
						count = (Integer) inactiveTab.getClientProperty("record.count");
						MoneyInOutFrame.this.updateTabTitle(tabs, inactiveTab, "tab.title.inactive.money.in.out", count);
					}
				}
			});
			
			// The locale is set after the listener is attached, so this first assignment fires it
			// and both tabs get localized titles as soon as they are created.
			tabs.setLocale(session.getLocale());
		}
		return tabs;
	}

	private ActiveMoneyInOutTab getActiveTab() {
		if (activeTab == null) {
			activeTab = new ActiveMoneyInOutTab(frame, messages, service, session);
			activeTab.putClientProperty("message.key", "tab.title.active.money.in.out");
			activeTab.addPropertyChangeListener(getTabListener());
		}
		return activeTab;
	}
	
	private InactiveMoneyInOutTab getInactiveTab() {
		if (inactiveTab == null) {
			inactiveTab = new InactiveMoneyInOutTab(frame, messages, service, session);
			inactiveTab.putClientProperty("message.key", "tab.title.inactive.money.in.out");
			inactiveTab.addPropertyChangeListener(getTabListener());
		}
		return inactiveTab;
	}
	
	private PanelChangeListener getTabListener() {
		if (tabListener == null) {
			tabListener =  new PanelChangeListener(messages,getTabs());
		}
		return tabListener;
	}

	@Override
	public void onLocaleChanged(Locale locale) {
		super.onLocaleChanged(locale);
		// tabs is non-null here, since the constructor builds it through getContentPanel; setting
		// its locale fires the listener in getTabs, which relabels both tabs.
		tabs.setLocale(locale);
	}

	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getTabs(), BorderLayout.CENTER);
		}
		return contentPanel;
	}

}
