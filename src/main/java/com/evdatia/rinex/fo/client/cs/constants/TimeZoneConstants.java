package com.evdatia.rinex.fo.client.cs.constants;

import java.util.TimeZone;

/** Time zones of the chart station. */
public final class TimeZoneConstants {

	/** The server time zone when no trading station gives one: the chart engine's, UTC. */
	public static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getTimeZone("UTC");

	/**
	 * Constants only, so it is never instantiated.
	 */
	private TimeZoneConstants() {
	}
}
