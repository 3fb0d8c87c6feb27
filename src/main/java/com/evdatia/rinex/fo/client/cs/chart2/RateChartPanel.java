/*
 * Shows a live rate chart for the selected symbol, overlaid with four horizontal level series:
 * stop loss, take profit, lower bound and upper bound. The constructor builds the ChartData and
 * its OhlcChartPanel and registers on four event sources from the base class. setSymbol sets the
 * decimal places and replaces the rate subscription. Ticks then flow through onTicks into
 * priceData, and the first batch after each subscribe sets a 100-pip window. Each level setter
 * writes its value to both priceData and the chart panel under series index 0 to 3. cleanUp
 * unsubscribes, disposes the data and the chart panel, and removes the listeners.
 */
package com.evdatia.rinex.fo.client.cs.chart2;

import com.evdatia.rinex.fo.client.cs.chart.component.panel.OhlcChartPanel;
import com.evdatia.rinex.fo.client.cs.data.chart.ChartData;
import com.evdatia.rinex.fo.client.cs.data.general.Tick;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.cs.feed.observer.RateSubscription;
import com.evdatia.rinex.fo.client.cs.listener.ChartListener;
import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.ts.chart.station.event.BidAskEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartModeEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.TimeScaleEvent;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.ui.order.BaseChartPanel;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ActionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ContractSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ViewListener;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.ChartThemeSource;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class RateChartPanel extends BaseChartPanel implements ChartListener {
	private static final long serialVersion = 7359434120997780458L;

	/**
	 * Holds the paints and label for one level series; the constructor takes its arguments in the
	 * order fill, line, marker, text.
	 */
	private enum SeriesType {
		SL(Color.WHITE, Color.RED, Color.RED, Color.WHITE, "SL"), //
		TP(Color.WHITE, Color.BLUE, Color.BLUE, Color.WHITE, "TP"), //
		LB(Color.WHITE, Color.PINK, Color.PINK, Color.WHITE, "LB"), //
		UB(Color.WHITE, Color.CYAN, Color.CYAN, Color.WHITE, "UB");

		private final Paint fillPaint;
		private final Paint linePaint;
		private final Paint markerPaint;
		private final Paint textPaint;
		private final String label;

		private SeriesType(final Paint fillPaint, final Paint linePaint, final Paint markerPaint, final Paint textPaint, final String label) {
			this.fillPaint = fillPaint;
			this.linePaint = linePaint;
			this.markerPaint = markerPaint;
			this.textPaint = textPaint;
			this.label = label;
		}

		Paint getFillPaint() {
			return fillPaint;
		}

		Paint getLinePaint() {
			return linePaint;
		}

		Paint getMarkerPaint() {
			return markerPaint;
		}

		Paint getTextPaint() {
			return textPaint;
		}

		String getLabel() {
			return label;
		}
	}

	/**
	 * The position in this array is the series index that the level setters pass to appendValue:
	 * SL 0, TP 1, LB 2, UB 3.
	 */
	private static final SeriesType[] SERIES_TYPES = { SeriesType.SL, //
	        SeriesType.TP, //
	        SeriesType.LB, //
	        SeriesType.UB };

	private final ChartEngineClient connection;
	private final ChartData priceData;
	private OhlcChartPanel chartPanel;
	private RateSubscription subscription;

	/**
	 * Reset by subscribe and set by the first onTicks call, so the window size is applied once per
	 * subscription.
	 */
	private transient boolean scaleApplied = false;

	public RateChartPanel(AppState appState, ChartEngineClient chartEngine, RateCache dataHandler, SpreadCache dataFeed, ContractSelectionSource contractSource,
	        ViewListener viewListener, ClientChangeListener clientChangeListener, ActionSource actionSource, ChartThemeSource chartThemeSource) {

		super(dataHandler, dataFeed, contractSource, viewListener, clientChangeListener, actionSource, chartThemeSource);

		connection = chartEngine;

		priceData = new ChartData(appState, connection.getChartStationConfiguration(), 300, connection.getTimeZone());
		buildLayout();

		// The same four sources are detached in cleanUp.
		viewEvents.addListener(this);
		actionEvents.addListener(this);
		clientEvents.addListener(this);
		themeEvents.addListener(this);
	}

	@Override
	public void onSnapshot(final List<Tick> snapshot) {
	}

	@Override
	public void onTicks(final List<Tick> ticks) {
		priceData.addTicks(ticks);
		// apply the initial window size once after subscribing
		if (!scaleApplied) {
			scaleApplied = true;
			setPipRange(100);
		}
	}

	@Override
	public void setStopLoss(final BigDecimal stopLoss) {
		// A null level is ignored and leaves the previously shown value in place.
		if (stopLoss != null) {
			appendValue(0, stopLoss);
		}
	}

	@Override
	public void setTakeProfit(final BigDecimal takeProfit) {
		if (takeProfit != null) {
			appendValue(1, takeProfit);
		}
	}

	@Override
	public void setLowerBound(final BigDecimal lowerBound) {
		if (lowerBound != null) {
			appendValue(2, lowerBound);
		}
	}

	@Override
	public void setUpperBound(final BigDecimal upperBound) {
		if (upperBound != null) {
			appendValue(3, upperBound);
		}
	}

	@Override
	public void setSymbol(final String rateSymbol) {
		// The symbol is stored even when null, but a null symbol neither changes decimal places
		// nor touches the current subscription.
		symbol = rateSymbol;
		if (rateSymbol != null) {
			final RateVo vo = findRateVo();
			final short dps;
			if (vo != null) {
				dps = vo.getDps().shortValue();
			} else {
				// Falls back to 4 decimal places when the repository has no rate for the symbol.
				dps = 4;
			}
			priceData.setDecimalPlaces(dps);
			subscribe(rateSymbol);
		}
	}

	@Override
	public void cleanUp() {
		
		logger.debug("Cleaning up the panel before it is disposed.");
		
		unsubscribe();
		priceData.dispose();
		// chartPanel is always set here because the constructor builds it through buildLayout.
		chartPanel.dispose();
		
		viewEvents.removeListener(this);
		actionEvents.removeListener(this);
		clientEvents.removeListener(this);
		themeEvents.removeListener(this);

		super.cleanUp();
	}

	private void buildLayout() {
		
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(final ComponentEvent event) {
				System.out.println(getClass().getSimpleName() + " Size: " + getSize());
			}
		});
		
		// Fixes the current, preferred and minimum size at 400 by 225.
		setSize(400, 225);
		setPreferredSize(new Dimension(400, 225));
		setMinimumSize(new Dimension(400, 225));
		setBackground(Color.BLACK);
		setLayout(new GridBagLayout());
		
		add(getChartPanel(), createConstraints(0, 0));
	}

	private ChartPanel getChartPanel() {
		// Built once; later calls return the same panel.
		if (chartPanel == null) {

			final JFreeChart chart = priceData.createChart(null, TimeScaleEvent.TICK, ChartModeEvent.LINE, BidAskEvent.BID_ASK);

			// create stop loss, take profit and bound series
			List renderers = new ArrayList();
			// Each level gets a style in priceData and a renderer in the chart panel, both
			// starting at -1.0 until a setter supplies a value.
			for (SeriesType type : SERIES_TYPES) {
				priceData.setSeriesStyle(-1.0d, type.getFillPaint(), type.getLinePaint(), true);
				renderers.add(OhlcChartPanel.createSeries(-1.0d, type.getMarkerPaint(), type.getLabel(), type.getTextPaint()));
			}

			chartPanel = new OhlcChartPanel(chart, renderers);

			// disable zooming
			chartPanel.setDomainZoomable(false);
			chartPanel.setRangeZoomable(false);
		}
		return chartPanel;
	}

	private void subscribe(final String rateSymbol) {
		// Cleared before resubscribing so the next tick batch applies the pip window again.
		scaleApplied = false;
		// The old subscription stops delivering to this panel before the new one starts.
		unsubscribe();
		subscription = new RateSubscription(rateSymbol, connection);
		subscription.addChartListener(this);
		subscription.start();
	}

	private RateVo findRateVo() {
		RateVo vo = null;
		if (symbol != null) {
			vo = rateRepository.getRate(symbol);
		}
		return vo;
	}

	private void appendValue(final int seriesIndex, final BigDecimal value){
	    // The level series follow priceData's own entries, so the index is offset by getCount();
	    // with a count of 2, take profit (1) is written at index 3.
	    final int index = seriesIndex + priceData.getCount();
	    priceData.updateValue(index, true, value.doubleValue());
	    chartPanel.setValue(seriesIndex, value.doubleValue());
    }
	
	private void unsubscribe() {
		if (subscription != null) {
			subscription.removeChartListener(this);
			subscription.dispose();
		}
	}

	private GridBagConstraints createConstraints(final int x, final int y) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		return constraints;
	}
	
	private void setPipRange(final int pips) {
		final RateVo vo = findRateVo();
		if (vo != null) {
			final short dps = vo.getDps().shortValue();
			// The step is one unit in the last decimal place: 4 places give 0.0001, so 100 pips
			// make a window of 0.01.
			final double step = 1.0d / Math.pow(10.0d, dps);
			priceData.setWindowSize(step*pips);
		}
	}

}
