package com.evdatia.rinex.fo.client.ts.connection;

import java.util.Date;

/** Date arithmetic in milliseconds. */
public final class DateUtil {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private DateUtil() {
	}

	/** The milliseconds of the number of days. */
	public static long daysOf(final int days) {
		// The int is widened to long, so there is no overflow: 3 days is 259,200,000.
		return days * DAY;
	}

	public static Date subtract(final Date date, final long millis) {
		// The date must not be null.
		return new Date(date.getTime() - millis);
	}
}
