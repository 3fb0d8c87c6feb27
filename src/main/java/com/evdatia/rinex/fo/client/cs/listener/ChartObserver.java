package com.evdatia.rinex.fo.client.cs.listener;

import com.evdatia.rinex.fo.client.cs.data.general.HistoricDataset;
import com.evdatia.rinex.fo.client.cs.data.general.Tick;

import java.util.List;

/** A chart that draws the data observed for it: all the ticks of its rate, or its history. */
public interface ChartObserver {

	/** All the ticks of the chart's rate, each time they change. */
	void onDataReady(List<Tick> data);

	/** The history of the chart's rate and time scale, each time more arrives. */
	void onHistoricDataset(HistoricDataset dataset);

	/** Turns the history into the chart's data. */
	void prepareHistoricData(HistoricDataset dataset);
}
