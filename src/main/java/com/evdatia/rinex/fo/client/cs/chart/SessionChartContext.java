package com.evdatia.rinex.fo.client.cs.chart;

import com.evdatia.rinex.chart.common.context.ChartContext;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;

/** The context the Trading Station's charts run in: the station's session. */
public class SessionChartContext implements ChartContext {

	/**
	 * Set once by the constructor and held for the life of this context.
	 */
	private final ClientSession session;

	public SessionChartContext(final ClientSession session) {
		this.session = session;
	}
}
