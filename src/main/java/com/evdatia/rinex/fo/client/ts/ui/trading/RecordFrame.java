/*
 * Builds a hideable internal window with a tabbed pane of three history views (trades, orders and
 * liquidations) and keeps the frame and tab titles in the current language. initialize wires the
 * frame listeners and calls getContentPanel, which builds the tabbed pane. Its addTab calls create
 * each panel, and each panel is registered with one shared PanelChangeListener bound to that pane.
 * getTabbedPane, getLiquidationHistoryPanel and getPanelListener are protected and called during
 * construction, so a subclass override takes effect before the subclass constructor body runs. A
 * locale change is pushed to the tabbed pane, whose listener re-titles all three tabs with each
 * panel's stored record count.
 */
package com.evdatia.rinex.fo.client.ts.ui.trading;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.listener.PanelChangeListener;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.ui.icon.IconLoader;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseInternalFrame;
import com.evdatia.rinex.fo.client.ts.ui.trade.ActiveTradeTab;
import com.evdatia.rinex.fo.client.ts.ui.trade.HistoryPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.LiquidationHistoryPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.OrderHistoryPanelImpl;
import com.evdatia.rinex.fo.client.ts.ui.trade.RecordPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradeHistoryPanel2;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.springframework.context.support.MessageSourceAccessor;

public class RecordFrame extends BaseInternalFrame
{
   
   private static final long serialVersionUID = -3264895887358606354L;
   
   /**
    * Protected so subclass overrides of getTabbedPane and getLiquidationHistoryPanel can fill
    * these fields; onLocaleChanged reads tabbedPane directly.
    */
   protected JTabbedPane tabbedPane = null;
   private HistoryPanel tradeHistoryPanel = null;
   private ActiveTradeTab orderHistoryPanel = null;
   protected RecordPanel liquidationHistoryPanel = null;
   private PanelChangeListener panelListener;
   private JPanel contentPanel = null;
   
   /**
    * Used only to build the order history panel, together with sessionContext.
    */
   private final ApplicationContext orderFeed;
   protected final AgreementInfo tradeFeed;
   private final TradeContext sessionContext;
   final protected Describer<String> textProperty;
   final protected Describer<Short> shortProperty;
   final protected Describer<String> secondTextProperty;
   final protected Describer<String> thirdTextProperty;
   final protected Describer<String> fourthTextProperty;
   
   public RecordFrame(Frame frame, MessageSourceAccessor messages, ApplicationContext orderFeed, AgreementInfo tradeFeed,
                        TradeContext sessionContext, ClientSession session, Describer<String> textProperty,
                        final Describer<Short> shortProperty, Describer<String> secondTextProperty, Describer<String> thirdTextProperty, Describer<String> fourthTextProperty)
   {
      super(frame, messages, session);
      this.orderFeed = orderFeed;
      this.tradeFeed = tradeFeed;
      this.sessionContext = sessionContext;
      this.textProperty = textProperty;
      this.shortProperty = shortProperty;
      this.secondTextProperty = secondTextProperty;
      this.thirdTextProperty = thirdTextProperty;
      this.fourthTextProperty = fourthTextProperty;
      // Runs the overridable factory methods, so it must come after all fields above are set; a
      // subclass override then sees them already filled.
      initialize();
      
   }

   private void initialize()
   {
      
      addPropertyChangeListener(new PropertyChangeListener() {
         public void propertyChange(final PropertyChangeEvent evt)
         {
            if (evt.getPropertyName().equals("locale"))
            {
               // getLocale here is the frame's own locale, so the title follows each locale change
               // of this frame.
               RecordFrame.this.setTitle(messages.getMessage("title.record", getLocale()));
            }
         }
      });
      
      addInternalFrameListener(new InternalFrameAdapter() {
         public void internalFrameClosing(final InternalFrameEvent e)
         {
            // Marks the window hidden in the session settings; the frame survives because the
            // close operation only hides it.
            session.getVisibilitySettings().setComponentVisibility("window.visibility.record", false);
         }
      });
      
      setSize(300, 200);
      setIconifiable(true);
      setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
      setClosable(true);
      // getContentPanel builds the whole tab tree on this first call; later calls return the same
      // panel.
      setContentPane(getContentPanel());
      setMaximizable(true);
      setResizable(true);
      setFrameIcon(IconLoader.RECORD_ICON);
      setTitle("Record");
      setTitle(messages.getMessage("title.record", getLocale()));
      setContentPane(getContentPanel());
   }
   
   protected JTabbedPane getTabbedPane()
   {
      
      if (tabbedPane == null)
      {
         
         // Assigned before any addTab, because each tab's panel calls getPanelListener, which
         // calls getTabbedPane and must get this pane back rather than start building a new one.
         tabbedPane = new JTabbedPane();
         tabbedPane.addTab("Trade History", null, getTradeHistoryPanel(), null);
         tabbedPane.addTab("Order History", null, getOrderPanel(), null);
         tabbedPane.addTab("Liquidation History", null, getLiquidationHistoryPanel(), null);
         // re-localize the tab titles, keeping each panel's record count
         tabbedPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt)
            {
               // All three panel fields are set by now, created by the addTab calls above before
               // this listener can run.
               if (evt.getPropertyName().equals("locale"))
               {
                  final Object dummy = null;
                  // Each count is the panel's "record.count" client property, or null before the
                  // panel has stored one; each key passed matches that panel's "message.key".
                  Integer noOfRecords = (Integer) tradeHistoryPanel.getClientProperty("record.count");
                  updateTabTitle(tabbedPane, tradeHistoryPanel, "tab.title.inactive.trade", noOfRecords);
                  noOfRecords = (Integer) orderHistoryPanel.getClientProperty("record.count");
                  updateTabTitle(tabbedPane, orderHistoryPanel, "tab.title.inactive.order", noOfRecords);
                  noOfRecords = (Integer) liquidationHistoryPanel.getClientProperty("record.count");
                  updateTabTitle(tabbedPane, liquidationHistoryPanel, "tab.title.inactive.liquidation", noOfRecords);
               }
            }
         });
         // The listener is registered first so this locale change can set the localized titles of
         // all three tabs.
         tabbedPane.setLocale(session.getLocale());
         
      }
      
      return tabbedPane;
      
   }
   
   private HistoryPanel getTradeHistoryPanel()
   {
      if (tradeHistoryPanel == null)
      {
         tradeHistoryPanel = new TradeHistoryPanel2(frame, messages, tradeFeed, session, textProperty, shortProperty, secondTextProperty, thirdTextProperty, fourthTextProperty);
         tradeHistoryPanel.putClientProperty("message.key", "tab.title.inactive.trade");
         tradeHistoryPanel.addPropertyChangeListener(getPanelListener());
      }
      return tradeHistoryPanel;
   }
   
   private ActiveTradeTab getOrderPanel()
   {
      if (orderHistoryPanel == null)
      {
         // This is the only panel built with orderFeed and sessionContext.
         orderHistoryPanel = new OrderHistoryPanelImpl(frame, messages, orderFeed, tradeFeed, sessionContext, session, textProperty, shortProperty, secondTextProperty, thirdTextProperty, fourthTextProperty);
         orderHistoryPanel.putClientProperty("message.key", "tab.title.inactive.order");
         orderHistoryPanel.addPropertyChangeListener(getPanelListener());
      }
      return orderHistoryPanel;
   }
   
   protected RecordPanel getLiquidationHistoryPanel()
   {
      if (liquidationHistoryPanel == null)
      {
         liquidationHistoryPanel = new LiquidationHistoryPanel(frame, messages, tradeFeed, session, textProperty, shortProperty, secondTextProperty, thirdTextProperty, fourthTextProperty, null);
         // This key matches the third updateTabTitle call in the locale listener.
         liquidationHistoryPanel.putClientProperty("message.key", "tab.title.inactive.liquidation");
         liquidationHistoryPanel.addPropertyChangeListener(getPanelListener());
      }
      return liquidationHistoryPanel;
   }
   
   protected PanelChangeListener getPanelListener()
   {
      // One listener is shared by all panels; the getTabbedPane call here dispatches to any
      // subclass override.
      if (panelListener == null)
         panelListener = new PanelChangeListener(messages, getTabbedPane());
      return panelListener;
   }
   
   @Override
   public void onLocaleChanged(final Locale newLocale)
   {
      super.onLocaleChanged(newLocale);
      // The pane exists because the constructor built it; a changed locale fires the listener that
      // re-titles the tabs.
      tabbedPane.setLocale(newLocale);
   }
   
   /**
    * This method initializes contentPanel
    * 
    * @return javax.swing.JPanel
    */
   private JPanel getContentPanel()
   {
      // Built lazily, so the repeated calls from initialize all return one panel.
      if (contentPanel == null)
      {
         contentPanel = new JPanel();
         contentPanel.setLayout(new BorderLayout());
         contentPanel.add(getTabbedPane(), BorderLayout.CENTER);
      }
      return contentPanel;
   }
}
