package com.evdatia.rinex.fo.client.ts.connection;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Moves the dates of the gateway's records into the session's time zone: a record date holds the server's wall-clock
 * time as the station's own clock reads it; the converted date reads the same wall-clock time in the zone.
 */
public final class DateConverter {

	private DateConverter() {
	}

	public static Date convert(final TimeZone zone, final Date date) {
		if (date == null) {
			return null;
		}
		final Calendar local = Calendar.getInstance();
		local.setTime(date);
		final Calendar zoned = Calendar.getInstance(zone);
		// Clearing leaves no field of the present time behind; the six-field set leaves
		// milliseconds at zero, hence the next line.
		zoned.clear();
		// For example, 09:30 on the station's clock becomes the instant when the zone reads 09:30.
		zoned.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
				local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
		zoned.set(Calendar.MILLISECOND, local.get(Calendar.MILLISECOND));
		return zoned.getTime();
	}
}
