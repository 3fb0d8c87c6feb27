package com.evdatia.rinex.fo.client.cs.util;

import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.fo.client.cs.listener.ChartDataListener;
import com.evdatia.rinex.fo.client.cs.listener.ChartPanelListener;
import com.evdatia.rinex.fo.client.ts.chart.station.model.ChartRequest;

/** A chart as its station window sees it: its request and studies, the changes it takes and its listeners. */
public interface ChartDataEvent extends ChartPanelListener {

	ChartRequest getChartRequest();

	ChartView[] getStudies();

	void addDataListener(ChartDataListener listener);

	void removeDataListener(ChartDataListener listener);

	void notifyAdded(ChartDataEvent chart);

	void notifyRemoved(ChartDataEvent chart);

	void notifyClosed();
}
