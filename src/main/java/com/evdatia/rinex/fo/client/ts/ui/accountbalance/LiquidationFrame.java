/*
 * Shows a liquidation list inside a tabbed frame with a single tab. The constructor only forwards
 * its arguments to TabbedFrameBase, and the tabbed pane and its panel are created lazily on first
 * request. Asking for the pane also creates the panel, because adding the tab calls
 * getLiquidationPanel. The panel is tagged with the same title key that the locale listener later
 * uses, so the tab title can be rebuilt from that key and the panel's "record.count" client
 * property.
 */
package com.evdatia.rinex.fo.client.ts.ui.accountbalance;

import com.evdatia.rinex.fo.client.ts.data.ClientSettings;
import com.evdatia.rinex.fo.client.ts.data.HistoricStore;
import com.evdatia.rinex.fo.client.ts.property.PropertyHolder;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.order.LiquidationPanel;
import com.evdatia.rinex.fo.client.ts.ui.order.OrderPanelBase;
import com.evdatia.rinex.fo.client.ts.util.MarketDataService;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTabbedPane;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Liquidation
 */
public class LiquidationFrame extends TabbedFrameBase {
	private static final long serialVersionUID = -5575082464357635740L;

	/**
	 * Liquidation.
	 * 
	 * @param fmRef Parent frame
	 * @param msg Message source
	 * @param dataStore Memory repository of client data
	 * @param appState Configuration bean
	 * @param marketDataService Market data service
	 * @param orderService Order service
	 * @param property property object
	 * @param language language property
	 * @param propVisibilityLiq liquidation visibility property
	 * @param propVisibilityOrder order visibility property
	 * @param propVisibilityPos position visibility property
	 */
	public LiquidationFrame(Frame fmRef, 
			MessageSourceAccessor msg, 
			HistoricStore dataStore,
			ClientSettings appState,
			MarketDataService marketDataService,
			OrderService orderService,
			PropertyHolder<String> property,
			PropertyHolder<Short> language,
			PropertyHolder<String> propVisibilityLiq,
			PropertyHolder<String> propVisibilityOrder,
			PropertyHolder<String> propVisibilityPos) {
		super(fmRef, msg, dataStore, appState, marketDataService, orderService, property, language, propVisibilityLiq, propVisibilityOrder, propVisibilityPos);
	}

	/**
	 * Tabbed Pane.
	 */
	@Override
	protected JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			// Created once; later calls return the same pane along with its listener.
			tabbedPane = new JTabbedPane();
			// Adding the tab calls getLiquidationPanel, so liquidationPanel is non-null before the
			// listener below can run.
			tabbedPane.addTab("Liquidation",
					null, 
					getLiquidationPanel(), 
					null);
	        // Registered before setLocale at the end, so a locale change made there already
	        // produces a localized tab title.
	        tabbedPane.addPropertyChangeListener(new PropertyChangeListener() {
	        	public void propertyChange(PropertyChangeEvent evt) {
	        		String propName = evt.getPropertyName();
	        		if (propName.equals("locale")) {
	        			Object comp = null;
	        			// The row count may still be null if the panel has not yet set
	        			// "record.count"; it is passed on unchanged.
	        			Integer numRows = (Integer)liquidationPanel.getClientProperty("record.count");
        				updateTabTitle(tabbedPane, liquidationPanel, "tab.title.liquidation", numRows);
	        		}
	        	}
	        });
			tabbedPane.setLocale(appState.getLocale());
		}
		return tabbedPane;
	}

	/**
	 * Liquidation panel.
	 */
	@Override
	protected OrderPanelBase getLiquidationPanel() {
		if (liquidationPanel == null) {
			liquidationPanel = new LiquidationPanel(frame, messageSource, historicStore, appState, clientSettings, marketDataService, orderService, visStatusLiq,language, null);
			// This key matches the one used in the locale listener, tying the panel to its tab
			// title.
			liquidationPanel.putClientProperty("message.key", "tab.title.liquidation");
			// The listener comes from the base class and is attached once, together with the
			// panel.
			liquidationPanel.addPropertyChangeListener(createPanelListener());
		}
		return liquidationPanel;
	}
}
