/*
 * Shows the news panel in a hideable internal window whose title carries the panel's current
 * record count. The count travels as the "record.count" client property. The panel's
 * property-change event and the frame's locale event both read it and pass it with the
 * "title.news" key to updateTitle.
 */
package com.evdatia.rinex.fo.client.ts.ui.trading;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.ui.icon.IconLoader;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseInternalFrame;
import com.evdatia.rinex.fo.client.ts.ui.trade.NewsPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.springframework.context.support.MessageSourceAccessor;

public class NewsFrame extends BaseInternalFrame
{
   private static final long serialVersionUID = 8543898901627302178L;
   
   private JPanel contentPanel = null;
   private NewsPanel newsPanel = null;
   
   public NewsFrame(final Frame frame, MessageSourceAccessor messages, final ClientSession session)
   {
      super(frame, messages, session);
      initialize();
   }
   
   /**
    * This method initializes this
    */
   private void initialize()
   {
      
      addPropertyChangeListener(new PropertyChangeListener() {
         public void propertyChange(final PropertyChangeEvent evt)
         {
            if (evt.getPropertyName().equals("locale"))
            {
               // Calling getNewsPanel rather than reading the field means a locale event arriving
               // before the content is built creates the panel instead of failing on null.
               final Integer newsCount = (Integer) getNewsPanel().getClientProperty("record.count");
               updateTitle("title.news", newsCount);
            }
         }
      });
      
      addInternalFrameListener(new InternalFrameAdapter() {
         public void internalFrameClosing(final InternalFrameEvent e)
         {
            // Records the window as hidden in the session; the frame is kept, since closing only
            // hides it.
            session.getVisibilitySettings().setComponentVisibility("window.visibility.news", false);
         }
      });
      
      setSize(300, 200);
      setIconifiable(true);
      setClosable(true);
      setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
      setMaximizable(true);
      setResizable(true);
      setFrameIcon(IconLoader.NEWS_ICON);
      // This literal stays until the first locale or record-count change calls updateTitle.
      setTitle("News");
      setContentPane(getContentPanel());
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
         contentPanel.add(getNewsPanel(), BorderLayout.CENTER);
      }
      return contentPanel;
   }
   
   /**
    * This method initializes newsPanel
    * 
    * @return NewsPanel
    */
   private NewsPanel getNewsPanel()
   {
      if (newsPanel == null)
      {
         newsPanel = new NewsPanel(frame, messages, session);
         newsPanel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt)
            {
               // putClientProperty on the panel fires a property change named after its key, so
               // this runs each time the panel stores a new count; a null count is passed on as
               // is.
               if (evt.getPropertyName().equals("record.count"))
               {
                  final Integer newsCount = (Integer) newsPanel.getClientProperty("record.count");
                  updateTitle("title.news", newsCount);
               }
            }
         });
      }
      return newsPanel;
   }
   
}
