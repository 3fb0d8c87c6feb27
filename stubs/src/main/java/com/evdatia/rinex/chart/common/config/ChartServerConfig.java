package com.evdatia.rinex.chart.common.config;

/** Stand-in for outside code (the Rinex chart library): which chart server entry the chart station connects to. */
public class ChartServerConfig {

	/** Index of the chart server, chosen from the trading gateway's host name. */
	public static int serverIndex = 0;
}
