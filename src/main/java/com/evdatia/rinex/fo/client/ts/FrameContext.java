/*
 * Builds a ChartStation for use inside the Trading Station from the station's singletons. A single
 * RateCache is shared by the market data service, the chart connection and the event hub, and a
 * single chart configuration with a fixed company code goes to the connection, the hub and the
 * superclass. The user comes from a TradingUserProvider over the session controller. Creating the
 * hub also registers it with the TickDataStore singleton.
 */
package com.evdatia.rinex.fo.client.ts;

import com.evdatia.rinex.fo.client.chartstation.ChartStation;
import com.evdatia.rinex.fo.client.cs.config.ChartStationConfigurationImpl;
import com.evdatia.rinex.fo.client.cs.config.ConnectionSettings;
import com.evdatia.rinex.fo.client.cs.connection.ConnectionManager;
import com.evdatia.rinex.fo.client.cs.constants.CompanyCode;
import com.evdatia.rinex.fo.client.cs.service.ChartConnection;
import com.evdatia.rinex.fo.client.cs.service.ChartEventHub;
import com.evdatia.rinex.fo.client.cs.service.TickDataStore;
import com.evdatia.rinex.fo.client.cs.user.TradingUserProvider;
import com.evdatia.rinex.fo.client.ts.app.Session;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.channel.MessageDispatcher;
import com.evdatia.rinex.fo.client.ts.config.StationConfig;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.service.DataProvider;
import com.evdatia.rinex.fo.client.ts.service.ProviderRegistry;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.client.ts.util.MarketDataService;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The Trading Station's chart station, which its main window opens once the user is logged in: on the station's
 * settings, session and stores, its charts fed by the station's rates.
 */
public class FrameContext extends ChartStation {

	/**
	 * Creates one chart configuration and reads RateCache once, then passes both on. From its own
	 * parameters it passes only the station config and settings, the messages and the session
	 * controller.
	 */
	public FrameContext(final StationConfig stationConfig, final StationSettings stationSettings,
			final ConnectionSettings connectionSettings, final Session session, final MessageSourceAccessor messages,
			final SessionController clientState, final ConnectionManager connection, final ProviderRegistry registry,
			final DataProvider dataProvider, final MessageDispatcher gateway) {
		// Java requires this(...) or super(...) to be the first statement, so the shared objects
		// cannot first be held in local variables; passing them as arguments to a private
		// constructor lets a single instance of each reach several super arguments.
		this(stationConfig, stationSettings, messages, clientState,
				new ChartStationConfigurationImpl(CompanyCode.RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED),
				RateCache.getInstance());
	}

	private FrameContext(final StationConfig stationConfig, final StationSettings stationSettings,
			final MessageSourceAccessor messages, final SessionController clientState,
			final ChartStationConfigurationImpl chartConfig, final RateCache rates) {
		// All arguments are evaluated before ChartStation's constructor runs, so the hub is
		// already registered with TickDataStore even if that constructor throws; stationSettings
		// must not be null, since getCompany is called on it here.
		super(stationConfig, stationSettings, chartConfig, new MarketDataService(stationSettings.getCompany(), rates),
				new TradingUserProvider(clientState), messages, clientState, ClientCache.getInstance(),
				SpreadCache.getInstance(), rates, new ChartConnection(chartConfig, clientState, rates),
				createHub(chartConfig, rates));
	}

	/** The hub through which the station's quotes become the ticks of the tick charts. */
	private static ChartEventHub createHub(final ChartStationConfigurationImpl chartConfig, final RateCache rates) {
		// Uses the same configuration and rate cache as the chart connection.
		final ChartEventHub hub = new ChartEventHub(chartConfig, rates);
		TickDataStore.getInstance().register(hub);
		return hub;
	}
}
