package com.evdatia.rinex.chart.study.series;

import com.evdatia.rinex.chart.study.StudySeries;

/** Stand-in for outside code (the Rinex chart study library): study values drawn as dots. */
public class DotSeries<T extends Number> extends StudySeries<T> {

	private static final long serialVersionUID = 1L;

	public DotSeries(final String name) {
		super(name);
	}
}
