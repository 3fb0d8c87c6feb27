package com.evdatia.rinex.fo.client.cs.data.general;

import com.evdatia.rinex.chart.study.core.PriceBar;

import java.io.Serializable;
import java.util.Date;

/** One bar of a chart: its time and the open, high, low and close prices of the bid and of the ask. */
public class Tick implements PriceBar, Serializable {

	private static final long serialVersionUID = 1L;

	private final Date date;
	private final double[] bid;
	private final double[] ask;

	/** A live tick: open, high, low and close are the same price. */
	public Tick(final Date date, final double bid, final double ask) {
		// For example Tick(d, 1.1, 1.2) gives a bid bar of 1.1 for all four prices and an ask bar
		// of 1.2.
		this(date, bid, bid, bid, bid, ask, ask, ask, ask);
	}

	public Tick(final Date date, final double bidOpen, final double bidHigh, final double bidLow, final double bidClose,
			final double askOpen, final double askHigh, final double askLow, final double askClose) {
		this.date = date;
		// The array order open, high, low, close (0 to 3) is what the getters read.
		this.bid = new double[] { bidOpen, bidHigh, bidLow, bidClose };
		this.ask = new double[] { askOpen, askHigh, askLow, askClose };
	}

	public Date getDate() {
		return date;
	}

	/**
	 * askSide false reads the bid and true reads the ask, here and in the other three getters.
	 */
	public double getOpen(final boolean askSide) {
		return (askSide ? ask : bid)[0];
	}

	public double getHigh(final boolean askSide) {
		return (askSide ? ask : bid)[1];
	}

	public double getLow(final boolean askSide) {
		return (askSide ? ask : bid)[2];
	}

	public double getClose(final boolean askSide) {
		return (askSide ? ask : bid)[3];
	}

	@Override
	public String toString() {
		// Shows only the closing prices.
		return "Tick[" + date + " bid " + bid[3] + " ask " + ask[3] + "]";
	}
}
