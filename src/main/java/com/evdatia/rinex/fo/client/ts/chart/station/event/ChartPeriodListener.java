package com.evdatia.rinex.fo.client.ts.chart.station.event;

/** Hears the time scale chosen for the active chart. */
public interface ChartPeriodListener {

	/**
	 * The event is the scale the user picked, one of TimeScaleEvent's values.
	 */
	void onTimeScaleEvent(TimeScaleEvent event);
}
