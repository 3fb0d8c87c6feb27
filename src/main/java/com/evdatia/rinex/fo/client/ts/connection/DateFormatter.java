package com.evdatia.rinex.fo.client.ts.connection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Formats dates as they read in a time zone. */
public final class DateFormatter {

	private DateFormatter() {
	}

	/** The date in the SimpleDateFormat pattern as it reads in the zone, "" for no date. */
	public static String format(final String pattern, final Date date, final TimeZone zone) {
		if (date == null) {
			return "";
		}
		// A new formatter per call, as SimpleDateFormat is not thread-safe; a bad pattern throws
		// IllegalArgumentException.
		final SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(zone);
		return format.format(date);
	}
}
