/*
 * Builds a closable internal window for orders. Its tab pane shows one tab, trade history, which
 * is an OrderHistoryPanelImpl held as an ActiveTradeTab. The constructor stores the application
 * context, agreement info, trade context and five describers, which are passed on to the tab
 * constructors, and then calls initialize. initialize needs the content panel, which lazily
 * creates the tab pane, its tab and one shared PanelChangeListener, each cached in a field.
 * Closing the window only hides it and marks it not visible in the session preferences. Locale
 * changes retitle the frame and relabel the tab from its record count.
 */
package com.evdatia.rinex.fo.client.ts.ui.trading;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.listener.PanelChangeListener;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseInternalFrame;
import com.evdatia.rinex.fo.client.ts.ui.icon.IconLoader;
import com.evdatia.rinex.fo.client.ts.ui.trade.ActiveTradeTab;
import com.evdatia.rinex.fo.client.ts.ui.trade.InactiveTradeTab;
import com.evdatia.rinex.fo.client.ts.ui.trade.OrderHistoryPanelImpl;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.springframework.context.support.MessageSourceAccessor;

public class OrderFrame extends BaseInternalFrame {

	private static final long serialVersionUID = 6459500076370767526L;
	
	private JTabbedPane tabs = null;
	private ActiveTradeTab activeTab = null;
	private InactiveTradeTab inactiveTab = null;
	private ActiveTradeTab tradeHistoryTab = null;
	private PanelChangeListener tabListener;
	private JPanel contentPanel = null;
	
	private final ApplicationContext applicationContext;
	private final AgreementInfo agreementInfo;
	private final TradeContext tradeContext;
	private final Describer<String> describer;
	private final Describer<Short> shortDescriber;
	private final Describer<String> describer2;
	private final Describer<String> describer3;
	private final Describer<String> describer4;

	public OrderFrame(Frame parent, MessageSourceAccessor messages, ApplicationContext applicationContext, AgreementInfo agreementInfo, 
        		TradeContext tradeContext, ClientSession session, Describer<String> describer, Describer<Short> shortDescriber, 
        		Describer<String> describer2, Describer<String> describer3, Describer<String> describer4) {
		super(parent, messages, session);
		this.applicationContext = applicationContext;
		this.agreementInfo = agreementInfo;
		this.tradeContext = tradeContext;
		this.describer = describer;
		this.shortDescriber = shortDescriber;
		this.describer2 = describer2;
		this.describer3 = describer3;
		this.describer4 = describer4;
		// initialize must follow the field assignments, because building the history tab reads all
		// of them.
		initialize();
	}

	private void initialize() {
		this.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName().equals("locale")) {
					OrderFrame.this.setTitle(OrderFrame.this.messages.getMessage("title.order", getLocale()));
				}
			}
		});
		this.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent event) {
				// The frame is only hidden under HIDE_ON_CLOSE, so its tab survives; this call
				// just stores that the order window is not visible.
				session.getPreferences().setComponentVisibility("window.visibility.order", false);
			}
		});
		this.setSize(300, 200);
		this.setIconifiable(true);
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.setClosable(true);
		this.setContentPane(getContentPanel());
		this.setMaximizable(true);
		this.setResizable(true);
		this.setFrameIcon(IconLoader.ORDER_ICON);
		this.setTitle("Order");
		
		// Overwrites the literal title with the localized one for the frame's current locale.
		this.setTitle(messages.getMessage("title.order", getLocale()));
		this.setContentPane(getContentPanel());
	}
	
	private JTabbedPane getTabs() {
		if (tabs == null) {
			// tabs is assigned before getTradeHistoryTab runs because that call reaches
			// getTabListener, whose getTabs call must find this pane already set instead of
			// recursing.
			tabs = new JTabbedPane();
			
			tabs.addTab("Trade History", null, getTradeHistoryTab(), null);
			
			tabs.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					if (event.getPropertyName().equals("locale")) {
						Integer count = null;

						// count is null until the history tab stores record.count; it is passed on
						// unchanged.
						count = (Integer) tradeHistoryTab.getClientProperty("record.count");
						OrderFrame.this.updateTabTitle(tabs, tradeHistoryTab, "tab.title.inactive.order", count);
					}
				}
			});
			
			// The locale is set after the listener is attached, so this first setLocale fires it
			// and the history tab gets a localized title when it is created.
			tabs.setLocale(session.getLocale());
		}
		return tabs;
	}

	private ActiveTradeTab getActiveTab() {
		if (activeTab == null) {
			// Takes the application context and trade context as well; the inactive variant below
			// is built without either.
			activeTab = new ActiveTradeTab(frame, messages, applicationContext, agreementInfo,
					tradeContext, session, describer, shortDescriber, describer2, describer3, describer4);
			activeTab.putClientProperty("message.key", "tab.title.active.order");
			activeTab.addPropertyChangeListener(getTabListener());
		}
		return activeTab;
	}
	
	private InactiveTradeTab getInactiveTab() {
		if (inactiveTab == null) {
			inactiveTab = new InactiveTradeTab(frame, messages, agreementInfo,
					session, describer, shortDescriber, describer2, describer3, describer4);
			inactiveTab.putClientProperty("message.key", "tab.title.inactive.order");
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
		// tabs exists from construction on; setting its locale fires the listener in getTabs,
		// which relabels the history tab.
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

	private ActiveTradeTab getTradeHistoryTab() {
		if (tradeHistoryTab == null) {
			// The declared type is ActiveTradeTab, but the instance is the history panel. It gets
			// the same collaborators as getActiveTab, and its message key tab.title.inactive.order
			// matches the key used when the tab is relabeled.
			tradeHistoryTab = new OrderHistoryPanelImpl(frame, messages, applicationContext, agreementInfo,
					tradeContext, session, describer, shortDescriber, describer2, describer3, describer4);
			tradeHistoryTab.putClientProperty("message.key", "tab.title.inactive.order");
			tradeHistoryTab.addPropertyChangeListener(getTabListener());
		}
		return tradeHistoryTab;
	}

}
