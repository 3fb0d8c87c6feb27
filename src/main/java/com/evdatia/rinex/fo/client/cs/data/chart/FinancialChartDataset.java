package com.evdatia.rinex.fo.client.cs.data.chart;

import com.evdatia.rinex.chart.study.StudySeries;
import com.evdatia.rinex.chart.study.analysis.calc.StudyCalculator;
import com.evdatia.rinex.chart.study.core.PriceSeries;
import com.evdatia.rinex.fo.client.cs.data.general.Tick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.ohlc.OHLCSeries;
import org.jfree.data.time.ohlc.OHLCSeriesCollection;

/**
 * The data of a financial chart: its bars, as the bid (series 0) and ask (series 1) candles of the price plot, and
 * the series its studies computed, each in a collection of its own.
 */
public class FinancialChartDataset {

	/**
	 * The ticks and the bid and ask series stay index-aligned: the i-th tick is the i-th bar of
	 * each series, which is what lets addTicks drop the last bar by index from all three.
	 */
	private final List<Tick> ticks = new CopyOnWriteArrayList<Tick>();
	private final OHLCSeries bid = new OHLCSeries("BID");
	private final OHLCSeries ask = new OHLCSeries("ASK");
	private final OHLCSeriesCollection priceDataset = new OHLCSeriesCollection();
	private final List<StudySeries<? extends Number>> studySeries = new CopyOnWriteArrayList<StudySeries<? extends Number>>();
	/**
	 * Keyed by identity, so getSeriesCollection and removeSeries find a collection only for the
	 * same StudySeries instance that was added.
	 */
	private final Map<StudySeries<? extends Number>, TimeSeriesCollection> collections = Collections
			.synchronizedMap(new IdentityHashMap<StudySeries<? extends Number>, TimeSeriesCollection>());
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public FinancialChartDataset() {
		priceDataset.addSeries(bid);
		priceDataset.addSeries(ask);
		// Studies read the bid side unless a caller changes this entry.
		parameters.put(StudyCalculator.SIDE, "BID");
	}

	public OHLCSeriesCollection getPriceDataset() {
		return priceDataset;
	}

	/** Appends the bars, oldest first; a bar at the time of the last one replaces it. */
	public synchronized void addTicks(final List<Tick> newTicks) {
		for (final Tick tick : newTicks) {
			final int last = ticks.size() - 1;
			// A bar with an earlier date than the last one is not replaced here, and the series
			// may then sort it away from its index in ticks.
			if (last >= 0 && ticks.get(last).getDate().equals(tick.getDate())) {
				ticks.remove(last);
				// The old bar must leave the series before the new one is added, because
				// OHLCSeries holds only one bar per period.
				bid.remove(last);
				ask.remove(last);
			}
			ticks.add(tick);
			final FixedMillisecond period = new FixedMillisecond(tick.getDate());
			bid.add(period, tick.getOpen(false), tick.getHigh(false), tick.getLow(false), tick.getClose(false));
			ask.add(period, tick.getOpen(true), tick.getHigh(true), tick.getLow(true), tick.getClose(true));
		}
	}

	public PriceSeries getTicks() {
		// A copy, so a later addTicks does not change a PriceSeries already handed out.
		return new PriceSeries(new ArrayList<Tick>(ticks));
	}

	/** The parameters the studies are computed with: the price side they read. */
	public Map<String, Object> getParameters() {
		return parameters;
	}

	public void addSeries(final StudySeries<? extends Number> series) {
		studySeries.add(series);
		collections.put(series, new TimeSeriesCollection(series));
	}

	public void removeSeries(final StudySeries<? extends Number> series) {
		studySeries.remove(series);
		collections.remove(series);
	}

	public TimeSeriesCollection getSeriesCollection(final StudySeries<? extends Number> series) {
		return collections.get(series);
	}

	public List<StudySeries<? extends Number>> getSeries() {
		return new ArrayList<StudySeries<? extends Number>>(studySeries);
	}

	/** The study series at the index, or null. */
	public StudySeries<? extends Number> getStudyAt(final int index) {
		return index >= 0 && index < studySeries.size() ? studySeries.get(index) : null;
	}

	/**
	 * The parameters are kept, so the chosen price side survives a clear.
	 */
	public synchronized void clear() {
		ticks.clear();
		bid.clear();
		ask.clear();
		studySeries.clear();
		collections.clear();
	}
}
