/*
 * Parses a cut-off period of two timestamps, read in the given server time zone, into a pair of
 * instants. The pair is stored with the server and application time zones and the daylight-saving
 * correction flag, all fixed once the object is built and read only through the getters.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A period with its own server and application time zones (from the system parameters {@code Time_zone_srv_NN},
 * {@code Time_zone_app_NN}, {@code Time_zone_period_NN} and {@code Time_zone_app_ds_corr_NN}). The period is written
 * {@code yyyyMMddHHmmss-yyyyMMddHHmmss} in the period's server time zone.
 */
public class CutOffDateVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final TimeZone serverTimeZone;
	private final TimeZone appTimeZone;
	private final Date fromCutOffDate;
	private final Date toCutOffDate;
	private final boolean timeZoneDaylightSavingCorrection;

	public CutOffDateVo(final String serverTimeZone, final String appTimeZone, final String period,
			final boolean timeZoneDaylightSavingCorrection) {
		// TimeZone.getTimeZone returns GMT for an ID it does not know, so a wrong zone name gives
		// a GMT zone rather than an error.
		this.serverTimeZone = TimeZone.getTimeZone(serverTimeZone);
		this.appTimeZone = TimeZone.getTimeZone(appTimeZone);
		this.timeZoneDaylightSavingCorrection = timeZoneDaylightSavingCorrection;

		// Reading in the server zone turns each timestamp into the instant it names in that zone.
		// Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
		// over.
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(this.serverTimeZone);
		format.setLenient(false);
		// The period is split on every '-', so the from part is dates[0] and the to part is
		// dates[1]. Whitespace around each part is trimmed before it is parsed.
		final String[] dates = period.split("-");
		try {
			this.fromCutOffDate = format.parse(dates[0].trim());
			this.toCutOffDate = format.parse(dates[1].trim());
		} catch (final ParseException e) {
			throw new IllegalArgumentException("Invalid time zone period: " + period, e);
		}
	}

	public TimeZone getServerTimeZone() {
		return serverTimeZone;
	}

	public TimeZone getAppTimeZone() {
		return appTimeZone;
	}

	public Date getFromCutOffDate() {
		return fromCutOffDate;
	}

	public Date getToCutOffDate() {
		return toCutOffDate;
	}

	public boolean isTimeZoneDaylightSavingCorrection() {
		return timeZoneDaylightSavingCorrection;
	}
}
