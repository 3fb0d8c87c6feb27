/*
 * Declares callbacks only, with no shared state and no call order set here; each implementer
 * applies the change to its own chart, and only a study update can fail, with a checked exception.
 */
package com.evdatia.rinex.fo.client.cs.listener;

import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.chart.study.core.StudyException;
import com.evdatia.rinex.fo.client.ts.chart.station.event.BidAskEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartModeEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.TimeScaleEvent;

/** A chart told of what its user changes: time scale, rate, drawing, prices, scale, view and studies. */
public interface ChartPanelListener {

	void onTimeScaleChanged(TimeScaleEvent event);

	void onRateCodeChanged(String rateCode);

	void onChartModeChanged(ChartModeEvent event);

	void onBidAskChanged(BidAskEvent event);

	void onPipScaleChanged(int pipScale);

	void onIndicatorChanged(int first, int second, int third);

	void onVisibilityChanged(boolean visible);

	void technicalAnalysisStudyAdded(ChartView study);

	/**
	 * The study shown as from gives way to the one in to; a failed update surfaces as the checked
	 * StudyException, which callers must catch or declare.
	 */
	void technicalAnalysisStudyUpdated(ChartView from, ChartView to) throws StudyException;

	void technicalAnalysisStudyRemoved(ChartView study);
}
