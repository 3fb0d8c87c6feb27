package com.evdatia.rinex.fo.client.cs.listener;

import com.evdatia.rinex.fo.client.cs.util.ChartDataEvent;

/** Hears when a chart becomes the active one, stops being it, or closes. */
public interface ChartDataListener {

	void onChartAdded(ChartDataEvent chart);

	void onChartRemoved(ChartDataEvent chart);

	/**
	 * Closing the pane carries no chart event.
	 */
	void onPaneClosed();
}
