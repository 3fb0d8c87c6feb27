package com.evdatia.rinex.fo.client.ts.chart.service.listener;

/** Hears what a chart station window reports: messages to show, statuses, its charts and its closing. */
public interface ChartEventListener {

	/** A message to show, by its key and arguments. */
	void onEvent(String messageKey, Object... arguments);

	void onMessage(String messageKey, Object... arguments);

	void onStatus(int status);

	void onChartCountChanged(int numberOfCharts);

	void onChartsClosed();

	/**
	 * The window's own closing, apart from its charts closing.
	 */
	void onTerminalClosed();
}
