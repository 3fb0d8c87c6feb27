package com.evdatia.rinex.chart.study;

import java.util.Date;

import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;

/**
 * Stand-in for outside code (the Rinex chart study library): the values a study computes, one for each bar time,
 * as a JFreeChart time series so that a chart can draw them.
 */
public class StudySeries<T extends Number> extends TimeSeries {

	private static final long serialVersionUID = 1L;

	public StudySeries(final String name) {
		super(name);
	}

	public void add(final Date time, final T value) {
		add(new FixedMillisecond(time), value);
	}
}
