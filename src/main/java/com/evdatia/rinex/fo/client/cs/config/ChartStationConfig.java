package com.evdatia.rinex.fo.client.cs.config;

import com.evdatia.rinex.fo.client.cs.style.ChartFactory;

/** What gives the chart station's charts their style: the station's settings, or the style itself. */
public interface ChartStationConfig {

	/**
	 * ChartData reads the factory once, in its constructor.
	 */
	ChartFactory getChartFactory();
}
