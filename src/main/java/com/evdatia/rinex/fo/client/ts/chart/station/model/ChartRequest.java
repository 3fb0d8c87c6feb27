package com.evdatia.rinex.fo.client.ts.chart.station.model;

import com.evdatia.rinex.fo.client.ts.chart.service.request.ChartRequestSource;

/** The request of an open chart, with the id the chart station gave it. */
public interface ChartRequest extends ChartRequestSource {

	/**
	 * The strings of getChartMode and getBidAskOption are codes that ChartModeEvent.fromCode and
	 * BidAskEvent.fromCode turn back into values.
	 */
	int getChartId();

	/** How the chart draws its prices: LINE, BAR or CANDLE. */
	String getChartMode();

	/** Which prices the chart shows: BID, ASK or both. */
	String getBidAskOption();
}
