package com.evdatia.rinex.chart.common.constant;

/** Stand-in for outside code (the chart library's constants): the chart engine server of the profile used by default. */
public final class ChartConstants {

	/** The entry of cs-ct-profile.properties' chart.engine.server list used when the session names none. */
	public static final int DEFAULT_SERVER_INDEX = 0;

	private ChartConstants() {
	}
}
