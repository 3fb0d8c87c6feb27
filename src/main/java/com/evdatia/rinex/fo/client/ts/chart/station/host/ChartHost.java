package com.evdatia.rinex.fo.client.ts.chart.station.host;

import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.fo.client.ts.chart.service.listener.ChartEventListener;

import javax.swing.JInternalFrame;

/** The window that holds a chart station's chart windows and reports on them to its listeners. */
public interface ChartHost {

	/**
	 * A listener added here receives what the notify methods below report until it is removed.
	 */
	void addChartListener(ChartEventListener listener);

	void removeChartListener(ChartEventListener listener);

	void notifyStatus(int status);

	/**
	 * The key names a message for the listeners to look up, filled with the arguments in order.
	 */
	void notifyMessage(String messageKey, Object... arguments);

	void notifyFrameClosed();

	/** The id given to the last chart opened, 0 before the first. */
	int getLastSequenceId();

	JInternalFrame[] getChartFrames();

	int getChartCount();

	ChartView[] getChartViews();
}
