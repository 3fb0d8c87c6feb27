package com.evdatia.rinex.fo.client.ts.chart.station.event;

/** Hears the rate chosen for the active chart. */
public interface ChartRateListener {

	/**
	 * Called with the code of the rate the user picked.
	 */
	void onRateCodeChanged(String rateCode);
}
