package com.evdatia.rinex.fo.client.cs.feed.observer;

import com.evdatia.rinex.chart.common.context.ChartContext;
import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.cs.config.ConnectionMode;
import com.evdatia.rinex.fo.client.cs.core.ChartEngine;
import com.evdatia.rinex.fo.client.cs.data.general.CrawlableData;
import com.evdatia.rinex.fo.client.cs.data.general.FrozenHistoricData;
import com.evdatia.rinex.fo.client.cs.data.general.HistoricDataset;
import com.evdatia.rinex.fo.client.cs.listener.ChartObserver;
import com.evdatia.rinex.fo.client.cs.listener.HistoricDataCrawler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A chart's observer of the history of its rate at its time scale. Started, it asks the chart engine for the
 * latest bars under the chart's id and hands the history to its observers; older bars that arrive later go before
 * those it holds. History needs a connection kept open: in the stateless mode it cannot start.
 */
public class HistoricObserver implements HistoricDataCrawler {

	/** How many bars a chart asks for. */
	public static final int HISTORY_COUNT = 300;

	private final int chartId;
	private final String timeScaleCode;
	private final String rateCode;
	private final AppState appState;
	private final ChartEngine engine;
	private final List<ChartObserver> observers = new CopyOnWriteArrayList<ChartObserver>();
	private HistoricDataset dataset;

	/** @param context the chart library context of the chart (history needs nothing from it) */
	public HistoricObserver(final int chartId, final String timeScaleCode, final String rateCode,
			final AppState appState, final ChartEngine engine, final ChartContext context) {
		this.chartId = chartId;
		this.timeScaleCode = timeScaleCode;
		this.rateCode = rateCode;
		this.appState = appState;
		this.engine = engine;
	}

	public Integer getRequestId() {
		return Integer.valueOf(chartId);
	}

	public void subscribe(final ChartObserver observer) {
		observers.add(observer);
	}

	public void unsubscribe(final ChartObserver observer) {
		observers.remove(observer);
	}

	public void start() {
		if (appState.getConnectionMode() == ConnectionMode.STATELESS_MODE) {
			throw new IllegalStateException("History of " + rateCode + " needs a connection kept open.");
		}
		engine.addHistoricCrawler(this);
		engine.requestHistoricData(getRequestId(), timeScaleCode, rateCode, Integer.valueOf(HISTORY_COUNT));
	}

	public synchronized void onCrawledData(final CrawlableData data) {
		if (data instanceof FrozenHistoricData && dataset != null) {
			final HistoricDataset older = (HistoricDataset) data;
			final List<Object> bars = new ArrayList<Object>();
			for (int i = 0; i < older.getPersistentCacheSize(); i++) {
				bars.add(older.getPersistentCache().getItem(i));
			}
			dataset.getPersistentCache().addFirst(bars);
		} else {
			dataset = (HistoricDataset) data;
		}
		for (final ChartObserver observer : observers) {
			observer.onHistoricDataset(dataset);
		}
	}

	public void dispose() {
		engine.removeHistoricCrawler(this);
		observers.clear();
	}
}
