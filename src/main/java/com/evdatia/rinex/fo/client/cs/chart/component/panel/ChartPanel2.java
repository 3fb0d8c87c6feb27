package com.evdatia.rinex.fo.client.cs.chart.component.panel;

import com.evdatia.rinex.chart.common.config.ChartConfig;
import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.cs.lifecycle.Disposable;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.chart.station.model.ChartRequest;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.util.MarketDataService;

import java.awt.Component;

import javax.swing.JInternalFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.springframework.context.support.MessageSourceAccessor;

/** The panel a chart station chart is drawn in; it knows which price side (BID or ASK) the chart shows. */
public class ChartPanel2 extends ChartPanel implements Disposable {

	private static final long serialVersionUID = 1L;

	/**
	 * Never changed here, so BID is returned unless the request asks for ASK.
	 */
	private String priceSide = "BID";
	private ChartRequest request;

	/**
	 * A panel built this way has no request, so it always reports BID.
	 */
	protected ChartPanel2(final JFreeChart chart) {
		super(chart);
	}

	/** The panel of a chart window, showing the prices its request asks for; drawn through a buffer or not. */
	public ChartPanel2(final Component host, final JInternalFrame frame, final JFreeChart chart,
			final ApplicationContext config, final AgreementInfo settings, final AppState appState,
			final MarketDataService marketData, final ChartRequest request, final OrderService session,
			final ChartEngineClient engine, final RateCache rates, final ChartConfig chartConfig,
			final MessageSourceAccessor messages, final boolean useBuffer) {
		// Of the extra arguments, only the request is kept.
		super(chart, useBuffer);
		this.request = request;
	}

	/** "BID" or "ASK": the ask when the chart shows the ask only. */
	public String getPriceSide() {
		// A null request, or any option other than "ASK", gives the stored side.
		return request != null && "ASK".equals(request.getBidAskOption()) ? "ASK" : priceSide;
	}

	/** Lets go of the chart, so that it no longer repaints this panel. */
	@Override
	public void dispose() {
		// After this call the panel shows no chart.
		setChart(null);
	}
}
