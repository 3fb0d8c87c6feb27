package com.evdatia.rinex.fo.client.cs.ui;

import com.evdatia.rinex.chart.common.event.EventHub;
import com.evdatia.rinex.fo.client.cs.config.ChartStationConfiguration;
import com.evdatia.rinex.fo.client.cs.service.ChartConnection;
import com.evdatia.rinex.fo.client.cs.user.UserProvider;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.util.MarketDataService;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The Chart Station's window, built from what the Chart Station holds: its charts take the style of the station's
 * settings; the market data are the station's (a MarketDataService), the session the station's controller.
 */
public class ChartFrame extends ChartFrameBase {

	private static final long serialVersionUID = 1L;

	/**
	 * The market data must be a MarketDataService and the session an OrderService, or construction
	 * fails with a ClassCastException.
	 */
	public ChartFrame(final ApplicationContext context, final AgreementInfo agreement,
			final ChartStationConfiguration configuration, final TradeContext marketData, final UserProvider user,
			final MessageSourceAccessor messages, final ClientSession session, final ClientCache clients,
			final SpreadCache spreads, final RateCache rates, final ChartConnection connection, final EventHub hub) {
		// The charts' style is the configuration's chart factory, not a separate argument.
		super(context, agreement, configuration, (MarketDataService) marketData, configuration.getChartFactory(),
				messages, (OrderService) session, clients, spreads, rates, connection, hub);
	}
}
