/*
 * Extends the terminal frame so it also receives client updates from the order service, and closes
 * the whole terminal when a connection change reports one particular combination of status flags.
 */
package com.evdatia.rinex.fo.client.cs.chart;

import com.evdatia.rinex.chart.common.context.ChartContext;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.cs.style.ChartFactory;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.listener.ClientUpdateListener;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.util.MarketDataService;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import org.springframework.context.support.MessageSourceAccessor;

public class ConnectionAwareTerminalFrame extends TerminalFrame implements ClientUpdateListener {
	private static final long serialVersionUID = 8626294499249189014L;

	public ConnectionAwareTerminalFrame(final ApplicationContext configStore, final AgreementInfo settings, final AppState appState, final MarketDataService dataService, final ChartFactory factory, final MessageSourceAccessor accessor, final OrderService registry, final ClientCache stateService, final SpreadCache feed, final RateCache handler, final ChartEngineClient engine, final ChartContext context) {
		super(configStore, settings, appState, dataService, factory, accessor, registry, stateService, feed, handler, engine, context);
		// Registration follows the superclass constructor, so updates reach a frame whose menus,
		// desktop and connection observers already exist.
		registry.addClientUpdateListener(this);
	}
	
	@Override
	public void onConnectionChanged(ConnectionVo vo) {
		// Disposal needs flags 14 and 8 both set and flag 1 clear; any other combination leaves
		// the frame open. dispose runs the parent's full teardown.
		if (vo.getStatus(14) && vo.getStatus(8) && !vo.getStatus(1)) {
			dispose();
		}
	}
}
