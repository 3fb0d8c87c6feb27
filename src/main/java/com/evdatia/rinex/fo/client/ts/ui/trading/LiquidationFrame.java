/*
 * Builds an internal window holding a tabbed pane with one history tab of inactive liquidations,
 * and keeps its frame title and tab title in the current language. The constructor stores the
 * feed, session and describers, then initialize wires the listeners and calls getContentPanel.
 * That call lazily builds the tabbed pane, which builds the history panel, which asks
 * getPanelListener for a listener bound to that same pane. onLocaleChanged pushes a new locale to
 * the tabbed pane, whose own listener re-reads the panel's record count to rebuild the tab title.
 * Closing only hides the window and records it as invisible in the session settings.
 */
package com.evdatia.rinex.fo.client.ts.ui.trading;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.listener.PanelChangeListener;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.ui.icon.IconLoader;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseInternalFrame;
import com.evdatia.rinex.fo.client.ts.ui.trade.ActiveLiquidationPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.LiquidationHistoryPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.RecordPanel;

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

public class LiquidationFrame extends BaseInternalFrame
{
   
   private static final long serialVersionUID = 5164814258281546789L;
   
   private JTabbedPane tabbedPane = null;
   private ActiveLiquidationPanel activeLiquidationPanel = null;
   private RecordPanel inactiveLiquidationPanel = null;
   
   private PanelChangeListener panelListener;
   private JPanel contentPanel = null;
   
   /**
    * The feed and the four describers are only stored here and handed unchanged to each panel this
    * frame builds.
    */
   private final AgreementInfo tradeFeed;
   final private Describer<String> textProperty;
   final private Describer<Short> shortProperty;
   final private Describer<String> secondTextProperty;
   final private Describer<String> thirdTextProperty;
   final private Describer<String> fourthTextProperty;
   
   public LiquidationFrame(Frame frame, MessageSourceAccessor messages, AgreementInfo tradeFeed, final ClientSession session, Describer<String> textProperty,
                           final Describer<Short> shortProperty, Describer<String> secondTextProperty, Describer<String> thirdTextProperty, Describer<String> fourthTextProperty)
   {
      super(frame, messages, session);
      this.tradeFeed = tradeFeed;
      this.textProperty = textProperty;
      this.shortProperty = shortProperty;
      this.secondTextProperty = secondTextProperty;
      this.thirdTextProperty = thirdTextProperty;
      this.fourthTextProperty = fourthTextProperty;
      // Must run after the fields are set, because it builds panels that are constructed from
      // these values.
      initialize();
   }
   
   private void initialize()
   {
      
      addPropertyChangeListener(new PropertyChangeListener() {
         public void propertyChange(final PropertyChangeEvent evt)
         {
            // Only "locale" events matter here; getLocale is the frame's own, so the title follows
            // the frame's current locale.
            if (evt.getPropertyName().equals("locale"))
            {
               LiquidationFrame.this.setTitle(messages.getMessage("title.liquidation", getLocale()));
            }
         }
      });
      
      addInternalFrameListener(new InternalFrameAdapter() {
         public void internalFrameClosing(final InternalFrameEvent e)
         {
            // Marks the window hidden in the session so its visibility setting matches; the frame
            // itself is kept because the close operation only hides it.
            session.getVisibilitySettings().setComponentVisibility("window.visibility.liquidation", false);
         }
      });
      
      setSize(300, 200);
      setIconifiable(true);
      setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
      setClosable(true);
      setMaximizable(true);
      setResizable(true);
      setFrameIcon(IconLoader.LIQUIDATION_ICON);
      setTitle("Liquidation");
      // The title comes from the "title.liquidation" key in the frame's locale; the locale
      // listener above repeats this on each later change.
      setTitle(messages.getMessage("title.liquidation", getLocale()));
      setContentPane(getContentPanel());
   }
   
   /**
    * This method initializes tabbedPane
    * 
    * @return javax.swing.JTabbedPane
    */
   private JTabbedPane getTabbedPane()
   {
      
      if (tabbedPane == null)
      {
         // The field is assigned before addTab so the nested chain getInactivePanel,
         // getPanelListener, getTabbedPane finds it non-null and returns this same pane instead of
         // building another.
         tabbedPane = new JTabbedPane();
         tabbedPane.addTab("Inavtive Liquidation", null, getInactivePanel(), null);
         tabbedPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt)
            {
               if (evt.getPropertyName().equals("locale"))
               {
                  final Object dummy = null;
                  // Reads the count the panel stored as a client property; it is null until the
                  // panel has set one, and is passed on unchanged.
                  final Integer noOfRecords = (Integer) inactiveLiquidationPanel.getClientProperty("record.count");
                  updateTabTitle(tabbedPane, inactiveLiquidationPanel, "tab.title.inactive.liquidation", noOfRecords);
               }
            }
         });
         // The listener is added first so this call, which fires a "locale" change when the locale
         // differs from the pane's stored one, can set the localized tab title.
         tabbedPane.setLocale(getLocale());
      }
      return tabbedPane;
   }
   
   // not added to the tabbed pane
   private ActiveLiquidationPanel getActivePanel()
   {
      if (activeLiquidationPanel == null)
      {
         activeLiquidationPanel = new ActiveLiquidationPanel(frame, messages, tradeFeed, session, textProperty, shortProperty, secondTextProperty, thirdTextProperty, fourthTextProperty);
         activeLiquidationPanel.putClientProperty("message.key", "tab.title.active.liquidation");
         activeLiquidationPanel.addPropertyChangeListener(getPanelListener());
         
      }
      return activeLiquidationPanel;
   }
   
   private RecordPanel getInactivePanel()
   {
      if (inactiveLiquidationPanel == null)
      {
         inactiveLiquidationPanel = new LiquidationHistoryPanel(frame, messages, tradeFeed, session, textProperty, shortProperty, secondTextProperty, thirdTextProperty, fourthTextProperty, null);
         // Tags the panel with the same key the locale listener passes to updateTabTitle, so both
         // name this tab by one key.
         inactiveLiquidationPanel.putClientProperty("message.key", "tab.title.inactive.liquidation");
         inactiveLiquidationPanel.addPropertyChangeListener(getPanelListener());
      }
      return inactiveLiquidationPanel;
   }
   
   private PanelChangeListener getPanelListener()
   {
      // Created once and shared by the panels; it is given the tabbed pane, so calling this method
      // builds the pane first if it does not exist yet.
      if (panelListener == null)
         panelListener = new PanelChangeListener(messages, getTabbedPane());
      return panelListener;
   }
   
   @Override
   public void onLocaleChanged(final Locale newLocale)
   {
      super.onLocaleChanged(newLocale);
      // The pane always exists here because the constructor built it; a changed locale fires its
      // listener, which re-titles the tab.
      tabbedPane.setLocale(newLocale);
   }
   
   /**
    * This method initializes contentPanel
    * 
    * @return javax.swing.JPanel
    */
   private JPanel getContentPanel()
   {
      if (contentPanel == null)
      {
         contentPanel = new JPanel();
         contentPanel.setLayout(new BorderLayout());
         contentPanel.add(getTabbedPane(), BorderLayout.CENTER);
      }
      return contentPanel;
   }
   
}
