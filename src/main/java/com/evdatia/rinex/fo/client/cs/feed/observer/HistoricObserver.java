package com.evdatia.rinex.fo.client.cs.feed.observer;

import com.evdatia.rinex.chart.common.context.ChartContext;
import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.cs.config.ConnectionMode;
import com.evdatia.rinex.fo.client.cs.core.ChartEngine;
import com.evdatia.rinex.fo.client.cs.data.general.CrawlableData;
import com.evdatia.rinex.fo.client.cs.data.general.FrozenHistoricData;
import com.evdatia.rinex.fo.client.cs.data.general.HistoricDataset;
import com.evdatia.rinex.fo.client.cs.engine.ClientContextHolder;
import com.evdatia.rinex.fo.client.cs.listener.ChartObserver;
import com.evdatia.rinex.fo.client.cs.listener.HistoricDataCrawler;
import com.evdatia.rinex.fo.client.cs.vo.HistoricDataVo;
import com.evdatia.rinex.fo.client.cs.vo.TickDataVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * A chart's observer of the history of its rate at its time scale. Started, it asks the chart engine for the
 * latest bars under the chart's id and hands the history to its observers; older bars that arrive later go before
 * those it holds, and each new tick of the rate moves the bar still running. History needs a connection kept open:
 * in the stateless mode it cannot start.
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
	/**
	 * Null until start, so dispose checks it.
	 */
	private RateSubscription ticks;
	/** The time from one bar to the next, taken from the history's last two bars. */
	private long barLength;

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
		// Checked before anything is registered, so a refused start leaves no crawler or
		// subscription behind.
		if (appState.getConnectionMode() == ConnectionMode.STATELESS_MODE) {
			throw new IllegalStateException("History of " + rateCode + " needs a connection kept open.");
		}
		// The crawler is registered before the request, so the answer under this chart's id has a
		// crawler to reach.
		engine.addHistoricCrawler(this);
		// Added straight to the store without start(), so it asks for no stored ticks and sends no
		// snapshot; it only hears new ticks.
		ticks = new RateSubscription(rateCode, engine) {
			@Override
			public void onTicks(final List<TickDataVo> newTicks) {
				// the chart redraws the bars on the event thread
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						onLiveTicks(newTicks);
					}
				});
			}
		};
		// From here on, new ticks of the rate reach onLiveTicks, which drops them until the first
		// history has arrived.
		ClientContextHolder.getInstance().addSubscription(ticks);
		engine.requestHistoricData(getRequestId(), timeScaleCode, rateCode, Integer.valueOf(HISTORY_COUNT));
	}

	/**
	 * Runs on the thread that delivers history, while onLiveTicks runs on the event thread; both
	 * lock this object, so the dataset and bar length change under one lock.
	 */
	public synchronized void onCrawledData(final CrawlableData data) {
		// Older bars go before those held. A frozen answer that comes before any history becomes
		// the dataset itself.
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
		// Observers get the whole dataset each time, not just what arrived.
		for (final ChartObserver observer : observers) {
			observer.onHistoricDataset(dataset);
		}
	}

	/**
	 * Each tick is the close of the running bar and widens its high and low; a tick past the bar's length (the time
	 * from the bar before it) finishes it, and starts the next bar.
	 */
	private synchronized void onLiveTicks(final List<TickDataVo> newTicks) {
		// With no dataset or no running bar, the ticks are dropped.
		HistoricDataVo bar = dataset == null ? null
				: (HistoricDataVo) dataset.getTransientCache().getItemByTimeScaleCode(timeScaleCode);
		if (bar == null) {
			return;
		}
		final int finished = dataset.getPersistentCacheSize();
		// Worked out once, from the running bar's time less the last finished bar's time; for
		// example, 10:05 less 10:00 is 300000 ms. While it is 0, no bar is ever finished.
		if (barLength == 0 && finished > 0) {
			barLength = bar.getRecordTime().getTime()
					- ((HistoricDataVo) dataset.getPersistentCache().getItem(finished - 1)).getRecordTime().getTime();
		}
		for (final TickDataVo tick : newTicks) {
			final long time = tick.getLastUpdateTime().getTime();
			if (barLength > 0 && time >= bar.getRecordTime().getTime() + barLength) {
				dataset.getPersistentCache().addAll(Collections.singletonList(bar));
				final HistoricDataVo next = new HistoricDataVo();
				next.setRateCode(rateCode);
				next.setTimeScaleCode(timeScaleCode);
				// Keeps the new bar on the bars' grid, skipping empty bars. For example, with a
				// bar at 10:00 and a 5-minute length, a tick at 10:12:30 starts the bar at 10:10.
				next.setRecordTime(new Date(time - (time - bar.getRecordTime().getTime()) % barLength));
				next.setBidOpen(tick.getBid());
				next.setAskOpen(tick.getAsk());
				bar = next;
				dataset.updateTransientCache(bar);
			}
			// A null high or low marks a new bar; its first tick sets both.
			bar.setBidHigh(bar.getBidHigh() == null ? tick.getBid() : bar.getBidHigh().max(tick.getBid()));
			bar.setBidLow(bar.getBidLow() == null ? tick.getBid() : bar.getBidLow().min(tick.getBid()));
			bar.setAskHigh(bar.getAskHigh() == null ? tick.getAsk() : bar.getAskHigh().max(tick.getAsk()));
			bar.setAskLow(bar.getAskLow() == null ? tick.getAsk() : bar.getAskLow().min(tick.getAsk()));
			bar.setBidClose(tick.getBid());
			bar.setAskClose(tick.getAsk());
		}
		for (final ChartObserver observer : observers) {
			observer.onHistoricDataset(dataset);
		}
	}

	public void dispose() {
		if (ticks != null) {
			// Removes the subscription from the tick store, so no more live ticks arrive.
			ticks.dispose();
		}
		engine.removeHistoricCrawler(this);
		observers.clear();
	}
}
