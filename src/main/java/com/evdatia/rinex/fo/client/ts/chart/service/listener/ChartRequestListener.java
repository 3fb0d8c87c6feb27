package com.evdatia.rinex.fo.client.ts.chart.service.listener;

import com.evdatia.rinex.fo.client.ts.chart.service.request.ChartRequestSource;

/** Hears which chart became the active one, by its request. */
public interface ChartRequestListener {

	/**
	 * Gets the request of the chart that became the active one.
	 */
	void onChartRequest(ChartRequestSource request);
}
