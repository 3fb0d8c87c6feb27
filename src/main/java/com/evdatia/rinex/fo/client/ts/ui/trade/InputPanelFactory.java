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
import com.evdatia.rinex.fo.client.ts.ui.order.OrderFieldListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ActionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ContractSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the chart beside the order panel of an order dialog: the tick chart of the rate of the contract chosen
 * (RateChartPanel), fed by the station's ticks, in the session's time zone.
 */
public final class InputPanelFactory {

	/** The chart station settings of the Trading Station's charts (as FrameContext makes them). */
	private static final ChartStationConfigurationImpl CHART_CONFIG = new ChartStationConfigurationImpl(
			CompanyCode.RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED);

	/**
	 * Holds only the static factory method and is never instantiated.
	 */
	private InputPanelFactory() {
	}

	/**
	 * Builds the chart for an order dialog. The sources are passed through to RateChartPanel,
	 * except for contract listeners, which are held back until the chart is complete.
	 */
	public static BaseChartPanel create(final RateCache rateCache, final SpreadCache spreadCache,
			final ContractSelectionSource contractSource, final ViewListener viewSource,
			final ClientChangeListener clientSource, final ActionSource actionSource, final PanelRegistry registry) {
		// The OrderService singleton is the chart engine's session and also supplies its time
		// zone.
		final OrderService session = OrderService.getInstance();
		final ChartEngineClient engine = new ChartEngineClient(CHART_CONFIG, session, rateCache);
		engine.setTimeZone(session.getTimeZone());
		// the entry panel tells a new listener its contract at once: the chart listens to it once it is built
		final List<OrderFieldListener> built = new ArrayList<OrderFieldListener>();
		final BaseChartPanel chart = new RateChartPanel(CHART_CONFIG, engine, rateCache, spreadCache,
				new ContractSelectionSource() {
					public void addListener(final OrderFieldListener listener) {
						built.add(listener);
					}

					// Removal goes straight to contractSource, because by then the listener has
					// been registered there.
					public void removeListener(final OrderFieldListener listener) {
						contractSource.removeListener(listener);
					}
				}, viewSource, clientSource, actionSource, registry);
		// Registered only now, with the chart fully built, so the contract the entry panel sends
		// at once reaches a complete chart.
		for (final OrderFieldListener listener : built) {
			contractSource.addListener(listener);
		}
		return chart;
	}
}
