/*
 * Builds a ClosePanel from the client, rate and lot listeners and the registry, then subscribes it
 * to each of them so that it receives client, price, threshold and lot changes and the registry's
 * panel events.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelRegistry;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientItemProvider;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientRateListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientSelectionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.LotSelectionListener;

/** Makes the close panel of a close dialog and joins it to the dialog's entry panel and to the dialog. */
public final class ClosePanelFactory {

	private ClosePanelFactory() {
	}

	public static ClosePanel create(final RateCache rateCache, final SpreadCache spreadCache,
			final ClientSelectionListener clientSelection, final ClientRateListener clientRate,
			final ClientItemProvider clientItem, final LotSelectionListener lotSelection, final PanelRegistry container) {
		// The panel is fully built before any subscription is made, so a source that calls back as
		// soon as it registers a listener reaches a finished object.
		final ClosePanel panel = new ClosePanel(clientSelection, clientRate, lotSelection, container);
		clientSelection.addClientListener(panel);
		clientRate.addPriceListener(panel);
		clientRate.addThresholdListener(panel);
		lotSelection.addLotListener(panel);
		// The container also takes the panel as a PanelListener, so the container's notifications
		// reach it.
		container.addListener(panel);
		return panel;
	}
}
