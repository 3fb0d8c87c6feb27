/*
 * Builds a closable internal window that lists open positions in a table tab, plus a summary tab
 * beside it when isSummaryEnabled returns true. The constructor stores the quote service, account
 * service and string describer, then calls initialize. initialize lazily builds the content panel,
 * the tab pane, the tabs and one shared PanelChangeListener, and caches each in a field. Closing
 * the window only hides it and records it as not visible in the session preferences. When the tab
 * pane's locale changes, which onLocaleChanged triggers, each tab is relabeled from its record
 * count.
 */
package com.evdatia.rinex.fo.client.ts.ui.trading;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.MessageResolver;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.listener.PanelChangeListener;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseInternalFrame;
import com.evdatia.rinex.fo.client.ts.ui.icon.IconLoader;
import com.evdatia.rinex.fo.client.ts.ui.trade.AbstractTablePanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.PositionTablePanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.OpenPositionSummaryTab;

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

public class OpenPositionFrame extends BaseInternalFrame {

	private static final long serialVersionUID = -947037751209041613L;
	
	private boolean summaryEnabled = true;
	
	private JPanel contentPanel = null;
	
	/**
	 * Protected and filled in by getOpenPositionTab on its first call, which happens while the tab
	 * pane is being built during construction.
	 */
	protected AbstractTablePanel openPositionTab = null;
	private PanelChangeListener tabListener;
	private JTabbedPane tabs = null;
	private OpenPositionSummaryTab summaryTab = null;

	protected final ApplicationContext quoteService;
	protected final AgreementInfo accountService;
	protected final Describer<String> stringProperty;
	
	public OpenPositionFrame(Frame parent, MessageSourceAccessor messages, ApplicationContext quoteService, 
			AgreementInfo accountService, ClientSession session, Describer<String> stringProperty) {
		super(parent, messages, session);
		this.quoteService = quoteService;
		this.accountService = accountService;
		this.stringProperty = stringProperty;
		// initialize must follow the field assignments, because building the tabs passes all three
		// stored collaborators to the tab constructors.
		initialize();
	}

	private void initialize() {
		this.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName().equals("locale")) {
					OpenPositionFrame.this.setTitle(MessageResolver.getMessage(OpenPositionFrame.this.messages, "title.open.position", getLocale()));
				}
			}
		});
		this.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent event) {
				// Runs before the frame is hidden under HIDE_ON_CLOSE; the frame and its tabs are
				// kept, and only the stored visibility flag for this window changes.
				session.getPreferences().setComponentVisibility("window.visibility.open.position", false);
			}
		});
		this.setSize(300, 200);
		this.setIconifiable(true);
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.setClosable(true);
		this.setResizable(true);
		this.setMaximizable(true);
		this.setContentPane(getContentPanel());

		this.setFrameIcon(IconLoader.OPEN_POSITION_ICON);
		this.setTitle("Open Position");

		this.setTitle(MessageResolver.getMessage(messages, "title.open.position", getLocale()));
	}
	
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getTabs(), BorderLayout.CENTER);
		}
		return contentPanel;
	}

	protected AbstractTablePanel getOpenPositionTab() {
		if (openPositionTab == null) {
			openPositionTab = new PositionTablePanel(frame, messages, quoteService, accountService,
					session, stringProperty, null);
			openPositionTab.putClientProperty("message.key", MessageResolver.resolveKey("title.open.position"));
			openPositionTab.addPropertyChangeListener(getTabListener());
		}
		return openPositionTab;
	}

	/**
	 * Reached while getTabs is still building the pane; getTabs has already assigned its field, so
	 * the nested getTabs call returns that pane rather than recursing.
	 */
	protected PanelChangeListener getTabListener() {
		if (tabListener == null) {
			tabListener =  new PanelChangeListener(messages,getTabs());
		}
		return tabListener;
	}

	private JTabbedPane getTabs() {
		if (tabs == null) {
			tabs = new JTabbedPane();
			
			tabs.addTab("Open Position", null, getOpenPositionTab(), null);

			// isSummaryEnabled is consulted during construction, so an override in a subclass runs
			// before that subclass's own field initializers have been applied.
			if (isSummaryEnabled()) {
				tabs.addTab("Open Position Summary", null, getSummaryTab(), null);		
			}
			
			tabs.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					if (event.getPropertyName().equals("locale")) {
						Integer count = null;

						// count is null when the tab has not stored record.count; it is passed to
						// updateTabTitle unchanged.
						count = (Integer) openPositionTab.getClientProperty("record.count");
						OpenPositionFrame.this.updateTabTitle(tabs, openPositionTab,
								MessageResolver.resolveKey("tab.title.open.position"), count);
						
						// Guards the summaryTab read: when the summary is disabled, getSummaryTab
						// was never called and summaryTab stays null.
						if (isSummaryEnabled()) {
							count = (Integer) summaryTab.getClientProperty("record.count");
							OpenPositionFrame.this.updateTabTitle(tabs, summaryTab,
									MessageResolver.resolveKey("tab.title.open.position.summary"), count);
						}
					}
				}
			});
		}
		
		return tabs;
	}

	private OpenPositionSummaryTab getSummaryTab() {
		if (summaryTab == null) {
			// The summary tab gets the quote and account services and the session, but not the
			// string describer that the position table receives.
			summaryTab = new OpenPositionSummaryTab(frame, messages, quoteService, accountService, session);
			summaryTab.putClientProperty("message.key", MessageResolver.resolveKey("tab.title.open.position.summary"));
			summaryTab.addPropertyChangeListener(getTabListener());
		}
		return summaryTab;
	}

	@Override
	public void onLocaleChanged(Locale locale) {
		super.onLocaleChanged(locale);		
		// tabs is built during construction, so it is non-null here; changing its locale fires the
		// listener in getTabs, which relabels every tab present.
		tabs.setLocale(locale);
	}

	protected boolean isSummaryEnabled() {
		return summaryEnabled;
	}
}
