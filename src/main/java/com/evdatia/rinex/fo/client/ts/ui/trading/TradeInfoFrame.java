/*
 * Internal frame that shows trading data as tabs in a tabbed pane, each tab a table panel built
 * from the same frame, messages, session and describer objects. The constructor stores its
 * arguments, then initFrame configures the window and sets the content pane. That builds the
 * tabbed pane, which calls addTabs, which creates each panel lazily through its getter. Each
 * getter tags its panel with a "message.key" client property and attaches the one shared tab
 * listener. Locale changes go from onLocaleChanged to the tabbed pane, whose listener rewrites
 * each tab title with the panel's "record.count". Closing hides the frame and clears its
 * visibility setting.
 */
package com.evdatia.rinex.fo.client.ts.ui.trading;

import com.evdatia.rinex.fo.client.ts.listener.PanelChangeListener;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.MessageResolver;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseInternalFrame;
import com.evdatia.rinex.fo.client.ts.ui.icon.IconLoader;
import com.evdatia.rinex.fo.client.ts.ui.trade.AbstractTablePanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.PositionTablePanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.ActiveLiquidationPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.ActiveTradeTab;
import com.evdatia.rinex.fo.client.ts.ui.trade.HistoryPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.InactiveTradeTab;
import com.evdatia.rinex.fo.client.ts.ui.trade.LiquidationHistoryPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.OpenPositionSummaryTab;
import com.evdatia.rinex.fo.client.ts.ui.trade.OrderHistoryPanelImpl;
import com.evdatia.rinex.fo.client.ts.ui.trade.RecordPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradeHistoryPanel2;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradeReportPanel;
import com.evdatia.rinex.fo.client.ts.collateral.panel.CollateralPanel;
import com.evdatia.rinex.fo.client.ts.collateral.panel.CollateralPanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.springframework.context.support.MessageSourceAccessor;

public class TradeInfoFrame extends BaseInternalFrame {
    private static final long serialVersionUID = -2995051436010548131L;
    private JPanel contentPanel = null;
    /**
     * Built once by getTabbedPane; a subclass overriding addTabs adds its tabs to this same pane.
     */
    protected JTabbedPane tabbedPane = null;
    protected AbstractTablePanel openPositionTab = null;
    private TradeReportPanel activeTradeTab = null;
    private ActiveTradeTab activeOrderTab = null;
    private ActiveLiquidationPanel activeLiquidationTab = null;
    private HistoryPanel inactiveTradeTab = null;
    private InactiveTradeTab inactiveOrderTab = null;
    protected RecordPanel inactiveLiquidationTab = null;
    /**
     * A single instance is shared by every panel, created on first use by getTabListener.
     */
    private PanelChangeListener tabListener;
    private OpenPositionSummaryTab openPositionSummaryTab = null;
    private TradeHistoryPanel2 inactiveTradeHistoryTab = null;
    private OrderHistoryPanelImpl inactiveOrderHistoryTab = null;
    private LiquidationHistoryPanel inactiveLiquidationHistoryTab = null;
    private CollateralPanel collateralTab = null;
    protected final ApplicationContext frameContext;
    protected final AgreementInfo session3;
    private final TradeContext orderManager;
    protected final Describer<String> accountHolder;
    protected final Describer<Short> shortHolder;
    protected final Describer<String> sideHolder;
    protected final Describer<String> currencyHolder;
    protected final Describer<String> exchangeHolder;
    protected final Describer<String> marketHolder;

    /**
     * Every field must be assigned before initFrame runs, since initFrame builds the panels that
     * take these values. Calling it earlier would hand null describers and contexts to them.
     */
    public TradeInfoFrame(Frame frame, MessageSourceAccessor messages, ApplicationContext frameService, AgreementInfo session, TradeContext orderManager, ClientSession session2, Describer<String> accountHolder, Describer<Short> shortHolder, Describer<String> sideHolder,
                          Describer<String> currencyHolder, Describer<String> exchangeHolder, Describer<String> marketHolder) {
        super(frame, messages, session2);
        this.frameContext = frameService;
        this.session3 = session;
        this.orderManager = orderManager;
        this.accountHolder = accountHolder;
        this.shortHolder = shortHolder;
        this.sideHolder = sideHolder;
        this.currencyHolder = currencyHolder;
        this.exchangeHolder = exchangeHolder;
        this.marketHolder = marketHolder;
        initFrame();
    }

    private void initFrame() {
        // "locale" is the property name that setLocale fires on a component, so the title is
        // re-resolved whenever the frame's locale changes.
        this.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("locale")) {
                    setTitle(messages.getMessage("title.trade.info", getLocale()));
                }
            }
        });
        // Together with HIDE_ON_CLOSE, the frame is only hidden, so its panels survive. The
        // visibility flag is cleared so the setting reflects the closed window.
        this.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                session.getVisibilitySettings().setComponentVisibility("window.visibility.tabbed.trade.info", false);
            }
        });
        this.setFrameIcon(IconLoader.TRADE_INFO);
        this.setIconifiable(true);
        this.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        this.setClosable(true);
        this.setTitle("Trade Info");
        this.setTitle(messages.getMessage("title.trade.info", getLocale()));

        this.setResizable(true);
        this.setMaximizable(true);
        // Preferred size and initial bounds are both 800 by 200, placed at the desktop origin.
        this.setPreferredSize(new Dimension(800, 200));
        this.setBounds(new Rectangle(0, 0, 800, 200));
        // getContentPanel builds the whole tab tree, so the frame's panels exist once the
        // constructor returns.
        this.setContentPane(getContentPanel());
    }

    private JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setLayout(new BorderLayout());
            contentPanel.add(getTabbedPane(), BorderLayout.CENTER);
        }
        return contentPanel;
    }

    /**
     * The field is assigned before addTabs, because the tab getters call getTabListener, which
     * calls back into this method. The recursion ends only because tabbedPane is already non-null.
     * The locale listener is added after addTabs because it reads all five tab fields, and before
     * setLocale so the initial locale also goes through it.
     */
    private JTabbedPane getTabbedPane() {
        if (tabbedPane == null) {
            tabbedPane = new JTabbedPane();
            addTabs();
            tabbedPane.addPropertyChangeListener(createLocaleListener());
            tabbedPane.setLocale(session.getLocale());
        }
        return tabbedPane;
    }

    private TradeReportPanel getActiveTradeTab() {
        if (activeTradeTab == null) {
            activeTradeTab = new TradeReportPanel(frame, messages, session3, session, accountHolder, shortHolder, sideHolder, currencyHolder, exchangeHolder);
            // This getter stores the raw message key, while the open position getters store the
            // result of MessageResolver.resolve. createLocaleListener passes each key in the same
            // form.
            activeTradeTab.putClientProperty("message.key", "tab.title.active.trade");
            activeTradeTab.addPropertyChangeListener(getTabListener());
        }
        return activeTradeTab;
    }

    protected AbstractTablePanel getOpenPositionTab() {
        if (openPositionTab == null) {
            openPositionTab = new PositionTablePanel(frame, messages, frameContext, session3, session, exchangeHolder, null);
            // The key goes through MessageResolver.resolve, the same call createLocaleListener
            // uses for this tab, so both refer to one key.
            openPositionTab.putClientProperty("message.key", MessageResolver.resolve("tab.title.open.position"));
            openPositionTab.addPropertyChangeListener(getTabListener());
        }
        return openPositionTab;
    }

    private ActiveLiquidationPanel getActiveLiquidationTab() {
        if (activeLiquidationTab == null) {
            activeLiquidationTab = new ActiveLiquidationPanel(frame, messages, session3, session, accountHolder, shortHolder, sideHolder, currencyHolder, exchangeHolder);
            activeLiquidationTab.putClientProperty("message.key", "tab.title.active.liquidation");
            activeLiquidationTab.addPropertyChangeListener(getTabListener());
        }
        return activeLiquidationTab;
    }

    private ActiveTradeTab getActiveOrderTab() {
        if (activeOrderTab == null) {
            activeOrderTab = new ActiveTradeTab(frame, messages, frameContext, session3, orderManager, session, accountHolder, shortHolder, sideHolder, currencyHolder, exchangeHolder);
            activeOrderTab.putClientProperty("message.key", "tab.title.active.order");
            activeOrderTab.addPropertyChangeListener(getTabListener());
        }
        return activeOrderTab;
    }

    /**
     * tabbedPane is never null here because the constructor built it. Setting its locale fires the
     * listener from createLocaleListener, which retitles every tab.
     */
    @Override
    public void onLocaleChanged(Locale locale) {
        super.onLocaleChanged(locale);
        this.tabbedPane.setLocale(locale);
    }

    private HistoryPanel getInactiveTradeTab() {
        if (inactiveTradeTab == null) {
            inactiveTradeTab = new HistoryPanel(frame, messages, session3, session, accountHolder, shortHolder, sideHolder, currencyHolder, exchangeHolder);
            inactiveTradeTab.putClientProperty("message.key", "tab.title.inactive.trade");
            inactiveTradeTab.addPropertyChangeListener(getTabListener());
        }
        return inactiveTradeTab;
    }

    private InactiveTradeTab getInactiveOrderTab() {
        if (inactiveOrderTab == null) {
            inactiveOrderTab = new InactiveTradeTab(frame, messages, session3, session, accountHolder, shortHolder, sideHolder, currencyHolder, exchangeHolder);
            inactiveOrderTab.putClientProperty("message.key", "tab.title.inactive.order");
            inactiveOrderTab.addPropertyChangeListener(getTabListener());
        }
        return inactiveOrderTab;
    }

    protected RecordPanel getInactiveLiquidationTab() {
        if (inactiveLiquidationTab == null) {
            inactiveLiquidationTab = new RecordPanel(frame, messages, session3, session, accountHolder, shortHolder, sideHolder, currencyHolder, exchangeHolder, null);
            inactiveLiquidationTab.putClientProperty("message.key", "tab.title.inactive.liquidation");
            inactiveLiquidationTab.addPropertyChangeListener(getTabListener());
        }
        return inactiveLiquidationTab;
    }

    /**
     * Safe to call during addTabs because getTabbedPane returns the already assigned pane instead
     * of building a second one.
     */
    protected PanelChangeListener getTabListener() {
        if (tabListener == null) {
            tabListener = new PanelChangeListener(messages, getTabbedPane());
        }
        return tabListener;
    }

    private OpenPositionSummaryTab getOpenPositionSummaryTab() {
        if (openPositionSummaryTab == null) {
            openPositionSummaryTab = new OpenPositionSummaryTab(frame, messages, frameContext, session3, session);
            openPositionSummaryTab.putClientProperty("message.key", MessageResolver.resolve("tab.title.open.position.summary"));
            openPositionSummaryTab.addPropertyChangeListener(getTabListener());
        }
        return openPositionSummaryTab;
    }

    private TradeHistoryPanel2 getInactiveTradeHistoryTab() {
        if (inactiveTradeHistoryTab == null) {
            inactiveTradeHistoryTab = new TradeHistoryPanel2(frame, messages, session3, session, accountHolder, shortHolder, sideHolder, currencyHolder, exchangeHolder);
            // Uses the same message key as the inactive trade tab.
            inactiveTradeHistoryTab.putClientProperty("message.key", "tab.title.inactive.trade");
            inactiveTradeHistoryTab.addPropertyChangeListener(getTabListener());
        }
        return inactiveTradeHistoryTab;
    }

    private OrderHistoryPanelImpl getInactiveOrderHistoryTab() {
        if (inactiveOrderHistoryTab == null) {
            inactiveOrderHistoryTab = new OrderHistoryPanelImpl(frame, messages, frameContext, session3, orderManager, session, accountHolder, shortHolder, sideHolder, currencyHolder, exchangeHolder);
            inactiveOrderHistoryTab.putClientProperty("message.key", "tab.title.inactive.order");
            inactiveOrderHistoryTab.addPropertyChangeListener(getTabListener());
        }
        return inactiveOrderHistoryTab;
    }

    private LiquidationHistoryPanel getInactiveLiquidationHistoryTab() {
        if (inactiveLiquidationHistoryTab == null) {
            inactiveLiquidationHistoryTab = new LiquidationHistoryPanel(frame, messages, session3, session, accountHolder, shortHolder, sideHolder, currencyHolder, exchangeHolder, null);
            inactiveLiquidationHistoryTab.putClientProperty("message.key", "tab.title.inactive.liquidation");
            inactiveLiquidationHistoryTab.addPropertyChangeListener(getTabListener());
        }
        return inactiveLiquidationHistoryTab;
    }

    private CollateralPanel getCollateralTab() {
        if (collateralTab == null) {
            collateralTab = CollateralPanelFactory.create(frame, messages, frameContext, session3, session, exchangeHolder, marketHolder);
            collateralTab.putClientProperty("message.key", "tab.title.collateral");
            collateralTab.addPropertyChangeListener(getTabListener());
        }
        return collateralTab;
    }

    /**
     * Tabs are added in this order, which fixes their indexes. The English strings are only
     * initial titles until the locale listener rewrites them. An override must still create all
     * five fields that createLocaleListener dereferences, or that listener fails on null.
     */
    protected void addTabs() {
        tabbedPane.addTab("Open Position", null, getOpenPositionTab(), null);
        tabbedPane.addTab("Open Position Summary", null, getOpenPositionSummaryTab(), null);
        tabbedPane.addTab("Trade History", null, getInactiveTradeHistoryTab(), null);
        tabbedPane.addTab("Order History", null, getInactiveOrderHistoryTab(), null);
        tabbedPane.addTab("Liquidation History", null, getInactiveLiquidationHistoryTab(), null);
    }

    // Refreshes the tab titles, including their record counts, when the locale changes
    protected PropertyChangeListener createLocaleListener() {
        return new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("locale")) {
                    Integer recordCount = null;
                    // The cast requires each panel to store an Integer under "record.count". It is
                    // null when the panel has not stored one, and that null is passed on to
                    // updateTabTitle as is.
                    recordCount = (Integer) openPositionTab.getClientProperty("record.count");
                    updateTabTitle(tabbedPane, openPositionTab, MessageResolver.resolve("tab.title.open.position"), recordCount);

                    recordCount = (Integer) openPositionSummaryTab.getClientProperty("record.count");
                    updateTabTitle(tabbedPane, openPositionSummaryTab, MessageResolver.resolve("tab.title.open.position.summary"), recordCount);

                    recordCount = (Integer) inactiveTradeHistoryTab.getClientProperty("record.count");
                    // The three history tabs pass their keys unresolved, matching how their
                    // getters stored them.
                    updateTabTitle(tabbedPane, inactiveTradeHistoryTab, "tab.title.inactive.trade", recordCount);

                    recordCount = (Integer) inactiveOrderHistoryTab.getClientProperty("record.count");
                    updateTabTitle(tabbedPane, inactiveOrderHistoryTab, "tab.title.inactive.order", recordCount);

                    recordCount = (Integer) inactiveLiquidationHistoryTab.getClientProperty("record.count");
                    updateTabTitle(tabbedPane, inactiveLiquidationHistoryTab, "tab.title.inactive.liquidation", recordCount);
                }
            }
        };
    }
}
