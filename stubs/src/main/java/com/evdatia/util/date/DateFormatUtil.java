// Stand-in for outside code: the maker's date utility library (com.evdatia.*), written for this build from its callers.
package com.evdatia.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Formats dates for logs and reports. */
public final class DateFormatUtil {

	/** The pattern used when the caller names none. */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

	private DateFormatUtil() {
	}

	public static String format(final Date date) {
		return format(date, DEFAULT_PATTERN);
	}

	/** The date in the given SimpleDateFormat pattern, or null for no date. */
	public static String format(final Date date, final String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}
}
