package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.cs.chart2.RateChartPanel;
import com.evdatia.rinex.fo.client.cs.config.ChartStationConfigurationImpl;
import com.evdatia.rinex.fo.client.cs.constants.CompanyCode;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelRegistry;
import com.evdatia.rinex.fo.client.ts.ui.order.BaseChartPanel;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ActionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ContractSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ViewListener;

/**
 * Makes the chart beside the order panel of an order dialog: the tick chart of the rate of the contract chosen
 * (RateChartPanel), fed by the station's ticks, in the session's time zone.
 */
public final class InputPanelFactory {

	/** The chart station settings of the Trading Station's charts (as FrameContext makes them). */
	private static final ChartStationConfigurationImpl CHART_CONFIG = new ChartStationConfigurationImpl(
			CompanyCode.RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED);

	private InputPanelFactory() {
	}

	public static BaseChartPanel create(final RateCache rateCache, final SpreadCache spreadCache,
			final ContractSelectionSource contractSource, final ViewListener viewSource,
			final ClientChangeListener clientSource, final ActionSource actionSource, final PanelRegistry registry) {
		final OrderService session = OrderService.getInstance();
		final ChartEngineClient engine = new ChartEngineClient(CHART_CONFIG, session, rateCache);
		engine.setTimeZone(session.getTimeZone());
		return new RateChartPanel(CHART_CONFIG, engine, rateCache, spreadCache, contractSource, viewSource,
				clientSource, actionSource, registry);
	}
}
