package com.evdatia.rinex.chart.core.indicator;

import com.evdatia.rinex.chart.study.analysis.view.StudyType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for outside code (the Rinex chart library): the indicators a chart can add, the studies the chart study
 * library computes.
 */
public final class Indicators {

	private Indicators() {
	}

	public static List<StudyType> getAll() {
		return Collections.unmodifiableList(Arrays.asList(StudyType.values()));
	}
}
