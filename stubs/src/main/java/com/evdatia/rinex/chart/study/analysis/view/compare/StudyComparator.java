package com.evdatia.rinex.chart.study.analysis.view.compare;

import com.evdatia.rinex.chart.study.analysis.view.ChartView;

import java.util.Comparator;

/** Stand-in for outside code (the Rinex chart study library): orders studies by type, then by name. */
public class StudyComparator implements Comparator<ChartView> {

	public int compare(final ChartView a, final ChartView b) {
		final int byType = a.getType().compareTo(b.getType());
		return byType != 0 ? byType : a.getName().compareTo(b.getName());
	}
}
