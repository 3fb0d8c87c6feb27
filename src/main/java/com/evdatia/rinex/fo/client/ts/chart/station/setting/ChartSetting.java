package com.evdatia.rinex.fo.client.ts.chart.station.setting;

import com.evdatia.rinex.fo.client.ts.chart.service.request.ChartRequestSource;

/** A chart the user had open, kept in the user's settings to be opened again: its rate, time scale and bounds. */
public interface ChartSetting extends ChartRequestSource {

	/** How the chart draws its prices. */
	String getChartMode();
}
