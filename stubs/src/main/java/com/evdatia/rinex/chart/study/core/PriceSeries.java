package com.evdatia.rinex.chart.study.core;

import java.util.List;

/** Stand-in for outside code (the Rinex chart study library): the bars of a chart, oldest first. */
public class PriceSeries {

	private final List<? extends PriceBar> bars;

	public PriceSeries(final List<? extends PriceBar> bars) {
		this.bars = bars;
	}

	public int getSize() {
		return bars.size();
	}

	public PriceBar getTick(final int index) {
		return bars.get(index);
	}
}
