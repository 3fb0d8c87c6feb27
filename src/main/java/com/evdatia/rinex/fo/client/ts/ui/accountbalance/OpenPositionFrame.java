package com.evdatia.rinex.fo.client.ts.ui.accountbalance;

import com.evdatia.rinex.fo.client.ts.data.ClientSettings;
import com.evdatia.rinex.fo.client.ts.data.HistoricStore;
import com.evdatia.rinex.fo.client.ts.property.PropertyHolder;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.order.PositionPanel;
import com.evdatia.rinex.fo.client.ts.ui.order.PositionPanelBase;
import com.evdatia.rinex.fo.client.ts.util.MessageKeys;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Open Positions.
 */
public class OpenPositionFrame extends PositionFrameBase {
	// Vars
	private static final long serialVersionUID = 1044331859439402557L;
	/**
	 * This field is private and never reassigned, so isPanelEnabled always returns false for this
	 * frame.
	 */
	private boolean enabled = false;

	/**
	 * Open posities window.
	 * @param fmRef Parent frame
	 * @param msg Message source
	 * @param dataStore Memory repository of client data
	 * @param appState Configuration bean
	 * @param orderService Order service
	 * @param property property object
	 */
	public OpenPositionFrame(Frame fmRef, MessageSourceAccessor msg, 
			HistoricStore dataStore,
			ClientSettings appState,
			OrderService orderService,
			PropertyHolder<String> property) {

		super(fmRef, msg, dataStore, appState, orderService, property);
	}

	
	/**
	 * Open positie panel.
	 */
	@Override
	protected PositionPanelBase getPositionPanel() {
		// The panel is created once, and its listener is attached only at creation.
		if (positionPanel == null) {
			positionPanel = new PositionPanel(frame, messageSource, historicStore, clientSettings, appState, orderService, null);
			// Stores the key returned by MessageKeys.resolve, not the raw "title.open.position"
			// string.
			positionPanel.putClientProperty("message.key", MessageKeys.resolve("title.open.position"));
			positionPanel.addPropertyChangeListener(createPositionListener());
		}
		return positionPanel;
	}

	/**
	 * Moet disabled, ENABLED KUNNEN WORDEN.
	 */
	@Override
	protected boolean isPanelEnabled() {
		return enabled;
	}
}
