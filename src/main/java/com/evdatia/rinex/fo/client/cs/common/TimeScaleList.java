package com.evdatia.rinex.fo.client.cs.common;

import com.evdatia.rinex.chart.common.vo.TimeScaleVo;

import java.util.ArrayList;
import java.util.List;

/** The time scales of the charts: ticks, minutes, hours, a day, a week, a month. */
public final class TimeScaleList {

	/**
	 * The order of these codes is the order of the list that create() returns.
	 */
	private static final String[] CODES = { "TIC", "M01", "M05", "M15", "M30", "H01", "H02", "H04", "H08", "D01", "W01", "MN1" };

	/**
	 * Only static use, so it is never instantiated.
	 */
	private TimeScaleList() {
	}

	/** A new list, so that each holder sets its own locale. */
	public static List<TimeScaleVo> create() {
		// Sized to the codes, with one TimeScaleVo made per code, so no two lists share an
		// element.
		final List<TimeScaleVo> list = new ArrayList<TimeScaleVo>(CODES.length);
		for (final String code : CODES) {
			list.add(new TimeScaleVo(code));
		}
		return list;
	}
}
