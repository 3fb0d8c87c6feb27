package com.evdatia.rinex.fo.client.cs.config;

import java.util.Date;

/** The chart station's settings: chart style, chart limit, zooming, connection mode and the trading session. */
public interface AppState extends ChartStationConfig {

	/** The most chart windows the station opens at once. */
	int getMaxChartCount();

	/**
	 * Every setting here has a fixed value in ChartStationConfigurationImpl.
	 */
	boolean isDomainZoomable();

	/**
	 * ChartStationConfigurationImpl always gives STATEFUL_MODE.
	 */
	ConnectionMode getConnectionMode();

	/** Start of the daily trading session (its time of day), or null when the market is open all day. */
	Date getStart();

	/** End of the daily trading session (its time of day), or null when the market is open all day. */
	Date getEnd();
}
