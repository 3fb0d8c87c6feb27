package com.evdatia.rinex.fo.client.cs.feed.observer;

import com.evdatia.rinex.fo.client.cs.core.ChartEngine;
import com.evdatia.rinex.fo.client.cs.data.general.Tick;
import com.evdatia.rinex.fo.client.cs.engine.ClientContextHolder;
import com.evdatia.rinex.fo.client.cs.listener.ChartListener;
import com.evdatia.rinex.fo.client.cs.listener.ChartObserver;
import com.evdatia.rinex.fo.client.cs.vo.TickDataVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * A tick chart's subscription to a rate. Started, it hands the ticks stored for the rate to its listeners (as their
 * snapshot) and observers, asks the chart engine for the stored ticks when there are none yet, and then hands on
 * each new tick: listeners get the new ticks, observers (chart windows, on the event thread) all of them.
 */
public class RateSubscription {

	/** How many stored ticks a subscription asks the engine for. */
	public static final int TICK_COUNT = 300;

	private final String rateCode;
	private final ChartEngine engine;
	private final ClientContextHolder store = ClientContextHolder.getInstance();
	private final List<ChartListener> listeners = new CopyOnWriteArrayList<ChartListener>();
	private final List<ChartObserver> observers = new CopyOnWriteArrayList<ChartObserver>();

	public RateSubscription(final String rateCode, final ChartEngine engine) {
		this.rateCode = rateCode;
		this.engine = engine;
	}

	public String getRateCode() {
		return rateCode;
	}

	public void subscribe(final ChartObserver observer) {
		observers.add(observer);
	}

	public void unsubscribe(final ChartObserver observer) {
		observers.remove(observer);
	}

	public void addChartListener(final ChartListener listener) {
		listeners.add(listener);
	}

	public void removeChartListener(final ChartListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		// Subscribed before the stored ticks are read, so ticks stored in between still arrive
		// through onTicks.
		store.addSubscription(this);
		final List<TickDataVo> stored = store.getTicks(rateCode);
		if (stored == null) {
			// Requested ticks arrive later through onTicks; listeners then get no snapshot.
			engine.requestArchivedTickData(rateCode, null, Integer.valueOf(TICK_COUNT));
			return;
		}
		final List<Tick> snapshot = toTicks(stored);
		for (final ChartListener listener : listeners) {
			listener.onSnapshot(snapshot);
		}
		for (final ChartObserver observer : observers) {
			observer.onDataReady(snapshot);
		}
	}

	/** New ticks of the rate, from the tick store. */
	public void onTicks(final List<TickDataVo> newTicks) {
		final List<Tick> ticks = toTicks(newTicks);
		for (final ChartListener listener : listeners) {
			listener.onTicks(ticks);
		}
		if (!observers.isEmpty()) {
			// All stored ticks are taken now, on the calling thread, not when the event thread
			// runs.
			final List<Tick> all = toTicks(store.getTicks(rateCode));
			// the chart windows redraw on the event thread, not while they paint
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					for (final ChartObserver observer : observers) {
						observer.onDataReady(all);
					}
				}
			});
		}
	}

	public void dispose() {
		store.removeSubscription(this);
		listeners.clear();
		observers.clear();
	}

	/** The ticks as chart bars; in mid rate mode both sides show the mid rate. */
	static List<Tick> toTicks(final List<TickDataVo> vos) {
		final List<Tick> ticks = new ArrayList<Tick>(vos.size());
		for (final TickDataVo vo : vos) {
			double bid = vo.getBid().doubleValue();
			double ask = vo.getAsk().doubleValue();
			if (TickDataVo.midRateMode) {
				// The mid is (bid + ask) / 2; for example, 1.2340 and 1.2344 give 1.2342. Dividing
				// by 2 always ends, so the division cannot throw.
				bid = vo.getBid().add(vo.getAsk()).divide(BigDecimal.valueOf(2)).doubleValue();
				ask = bid;
			}
			ticks.add(new Tick(vo.getLastUpdateTime(), bid, ask));
		}
		return ticks;
	}
}
