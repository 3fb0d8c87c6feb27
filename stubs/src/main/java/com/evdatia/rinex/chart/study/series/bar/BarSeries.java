package com.evdatia.rinex.chart.study.series.bar;

import com.evdatia.rinex.chart.study.StudySeries;

/** Stand-in for outside code (the Rinex chart study library): study values drawn as bars (a histogram). */
public class BarSeries<T extends Number> extends StudySeries<T> {

	private static final long serialVersionUID = 1L;

	public BarSeries(final String name) {
		super(name);
	}
}
