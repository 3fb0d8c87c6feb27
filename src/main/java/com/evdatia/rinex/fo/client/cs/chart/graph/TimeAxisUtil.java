package com.evdatia.rinex.fo.client.cs.chart.graph;

import java.util.Date;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.SegmentedTimeline;
import org.jfree.chart.axis.Timeline;

/** Time lines of the charts' time axes. */
public final class TimeAxisUtil {

	private TimeAxisUtil() {
	}

	/**
	 * The time line of a daily trading session: the hours between the session's end and its next start are left
	 * out of the axis. Without a session (null, or start and end at the same time of day) every hour is shown.
	 */
	public static Timeline createTimeline(final Date start, final Date end) {
		final long day = SegmentedTimeline.DAY_SEGMENT_SIZE;
		// Length of the session in milliseconds, folded into [0, one day) so a session running
		// past midnight still counts. Start 22:00 and end 06:00 on the same date give -16 h, which
		// folds to 8 h.
		final long open = start == null || end == null ? 0 : ((end.getTime() - start.getTime()) % day + day) % day;
		if (open == 0) {
			// the plain time line every date axis starts with
			return new DateAxis().getTimeline();
		}
		// The session's minutes are shown and the rest of the day is left out. An 8 h session
		// shows 480 minutes and hides 960.
		final int included = (int) (open / SegmentedTimeline.MINUTE_SEGMENT_SIZE);
		final SegmentedTimeline timeline = new SegmentedTimeline(SegmentedTimeline.MINUTE_SEGMENT_SIZE, included,
				(int) (day / SegmentedTimeline.MINUTE_SEGMENT_SIZE) - included);
		// the session's time of day on the first day of the epoch, before any chart data
		timeline.setStartTime((start.getTime() % day + day) % day);
		return timeline;
	}
}
