/*
 * Shows a news list in a closable, resizable internal frame whose title follows the list's row
 * count. The constructor calls initFrame once after the base setup. That wires a locale listener
 * on the frame and a "record.count" listener on the lazily created NewsListPanel, and both call
 * updateTitle with the same key. Closing the frame hides it and records the news window as not
 * visible in the component manager.
 */
package com.evdatia.rinex.fo.client.ts.ui.accountbalance;

import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.common.BaseInternalFrame;
import com.evdatia.rinex.fo.client.ts.ui.order.NewsListPanel;
import com.evdatia.rinex.fo.client.ts.ui.resources.AppIcons;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * News.
 */
public class NewsFrame extends BaseInternalFrame {

	private static final long serialVersionUID = 8543898901627302178L;
	// Vars
	private JPanel contentPanel = null;
	private NewsListPanel newsList = null;
	/**
	 * News window.
	 */
	public NewsFrame(Frame fmRef, MessageSourceAccessor msg,
			OrderService orderService) {
		super(fmRef, msg, orderService);
		initFrame();
	}

	/**
	 * News frame.
	 */
	private void initFrame() {
        // getNewsList creates the list on demand, so this works even before the content pane
        // exists; the count may be null.
        this.addPropertyChangeListener(new PropertyChangeListener() {
        	public void propertyChange(PropertyChangeEvent evt) {
        		if (evt.getPropertyName().equals("locale")) {
        			Integer numRows = (Integer)getNewsList().getClientProperty("record.count");
        			updateTitle("title.news", numRows);
        		}
        	}
        });

        this.addInternalFrameListener(new InternalFrameAdapter() {
        	public void internalFrameClosing (InternalFrameEvent evt) {
    			// Keeps the stored visibility in step when the user closes the window, because the
    			// frame is only hidden.
    			appState.getComponentManager().setComponentVisibility("window.visibility.news", false);
        	}
        });

		this.setSize(300, 200);
		this.setIconifiable(true);
		this.setClosable(true);
		// Hiding instead of disposing keeps the frame and its list for reuse when it is shown
		// again.
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.setMaximizable(true);
		this.setResizable(true);
		this.setFrameIcon(AppIcons.NEWS_ICON);
		// This fixed title stays until the first locale or row-count event calls updateTitle.
		this.setTitle("News");
		
		// Building the content pane here creates the news list and its row-count listener.
		this.setContentPane(getContentPanel());
	}
	
	/**
	 * Content panel.
	 * @return content panel
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getNewsList(), BorderLayout.CENTER);
		}
		return contentPanel;
	}
	
	/**
	 * News list.
	 */
	private NewsListPanel getNewsList() {
		if (newsList == null) {
			newsList = new NewsListPanel(frame, messageSource, appState);
			newsList.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if (evt.getPropertyName().equals("record.count")) {
						// The count is read from the client property, not from the event's new
						// value.
						Integer numRows = (Integer)newsList.getClientProperty("record.count");
						updateTitle("title.news", numRows);
					}
				}
			});
		}
		return newsList;
	}
}
