package com.evdatia.rinex.fo.client.ts.chart.station.event;

/** Hears what the chart station opened in the main window reports: its start, its end and its messages. */
public interface ChartStationListener {

	/** The chart engine's start data are in and the charts are open. */
	void statusReady();

	/** The chart station was disconnected from the chart engine and its window closed. */
	void disconnected();

	/** The window of charts was closed. */
	void closed();

	/** The connection to the chart engine was lost. */
	void connectionLost();

	/** A message to show the user, by its key and arguments. */
	void showNotice(String key, Object... args);
}
