package com.evdatia.rinex.fo.client.ts.validation;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/** Checks a history date range against the number of days of history the server keeps. */
public final class DateRangeValidator {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private DateRangeValidator() {
	}

	/**
	 * @return "valid_date_range"; the given message key when a date is missing, the start is after the end or the
	 *         end after the current date; "phrase.504" when the range spans more than the days; "phrase.506" when it
	 *         starts more than the days before the current date
	 */
	public static String validate(final Date startDate, final Date endDate, final int days, final Date currentDate,
			final String messageKey) {
		if (startDate == null || endDate == null) {
			return messageKey;
		}
		// Truncating to midnight compares calendar days, so the time of day never decides the
		// result.
		final Date start = DateUtils.truncate(startDate, Calendar.DATE);
		final Date end = DateUtils.truncate(endDate, Calendar.DATE);
		final Date current = DateUtils.truncate(currentDate, Calendar.DATE);
		// These checks run first, so the later day counts are never negative.
		if (start.after(end) || end.after(current)) {
			return messageKey;
		}
		if (daysBetween(start, end) > days) {
			return "phrase.504";
		}
		if (daysBetween(start, current) > days) {
			return "phrase.506";
		}
		return "valid_date_range";
	}

	private static long daysBetween(final Date from, final Date to) {
		// Rounding absorbs 23- and 25-hour days at daylight-saving changes: 1 Jan to 31 Jan gives
		// 30.
		return Math.round((to.getTime() - from.getTime()) / (double) DAY);
	}
}
