/*
 * Narrows the record window to a single liquidation tab by overriding the two factory methods that
 * RecordFrame calls while it builds its content. RecordFrame's constructor runs initialize, which
 * calls getTabbedPane, so these overrides run during the super constructor and the trade and order
 * history panels are never created. Title, icon and visibility key still come from RecordFrame.
 */
package com.evdatia.rinex.fo.client.ts.ui.trading;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.ui.trade.LiquidationRecordPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.RecordPanel;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTabbedPane;

import org.springframework.context.support.MessageSourceAccessor;

public class LiquidationRecordFrame extends RecordFrame
{
   private static final long serialVersionUID = -5575082464357635740L;
   
   public LiquidationRecordFrame(Frame frame, MessageSourceAccessor messages, ApplicationContext orderFeed, AgreementInfo tradeFeed,
                                 TradeContext sessionContext, ClientSession session, Describer<String> textProperty, Describer<Short> shortProperty,
                                 Describer<String> secondTextProperty, Describer<String> thirdTextProperty, Describer<String> fourthTextProperty)
   {
      // All setup happens inside this call; this class adds no fields, so nothing the overrides
      // rely on is still unset when they run.
      super(frame, messages, orderFeed, tradeFeed, sessionContext, session, textProperty, shortProperty, secondTextProperty, thirdTextProperty, fourthTextProperty);
   }
   
   /**
    * This method initializes tabbedPane
    * 
    * @return javax.swing.JTabbedPane
    */
   @Override
   protected JTabbedPane getTabbedPane()
   {
      
      if (tabbedPane == null)
      {
         // Assigned before addTab so getPanelListener, reached through getLiquidationHistoryPanel,
         // gets this pane back from the overridden getTabbedPane.
         tabbedPane = new JTabbedPane();
         tabbedPane.addTab("Liquidation", null, getLiquidationHistoryPanel(), null);
         tabbedPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt)
            {
               if (evt.getPropertyName().equals("locale"))
               {
                  final Object dummy = null;
                  final Integer noOfRecords = (Integer) liquidationHistoryPanel.getClientProperty("record.count");
                  updateTabTitle(tabbedPane, liquidationHistoryPanel, "tab.title.liquidation", noOfRecords);
               }
            }
         });
         // Uses the session's locale, as RecordFrame does; the change fires the listener above to
         // set the tab title.
         tabbedPane.setLocale(session.getLocale());
      }
      
      return tabbedPane;
      
   }
   
   @Override
   protected RecordPanel getLiquidationHistoryPanel()
   {
      if (liquidationHistoryPanel == null)
      {
         liquidationHistoryPanel = new LiquidationRecordPanel(frame, messages, tradeFeed, session, textProperty, shortProperty, secondTextProperty, thirdTextProperty, fourthTextProperty, null);
         // This key matches the one the locale listener uses, "tab.title.liquidation", rather than
         // RecordFrame's inactive-liquidation key.
         liquidationHistoryPanel.putClientProperty("message.key", "tab.title.liquidation");
         liquidationHistoryPanel.addPropertyChangeListener(getPanelListener());
      }
      return liquidationHistoryPanel;
   }
}
