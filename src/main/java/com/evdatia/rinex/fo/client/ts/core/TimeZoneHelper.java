package com.evdatia.rinex.fo.client.ts.core;

import java.util.TimeZone;

/** Chooses the time zone the station shows times in. */
public final class TimeZoneHelper {

	private TimeZoneHelper() {
	}

	/**
	 * @param hasTimeZones whether the system parameters give both a server and an application time zone
	 * @return the application time zone when both are given, else the server time zone
	 */
	public static TimeZone resolveTimeZone(final boolean hasTimeZones, final TimeZone serverTimeZone,
			final TimeZone appTimeZone) {
		// The zone not chosen is never read and may be null; false returns the server zone even
		// when an application zone is passed.
		return hasTimeZones ? appTimeZone : serverTimeZone;
	}
}
