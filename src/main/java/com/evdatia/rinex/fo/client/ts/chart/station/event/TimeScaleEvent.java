package com.evdatia.rinex.fo.client.ts.chart.station.event;

/** A chart's time scale chosen: ticks, or bars of minutes, hours, a day, a week or a month. */
public enum TimeScaleEvent {
	/**
	 * The tick scale's code is TIC, not TICK, so fromCode("TICK") gives null; every other value's
	 * code is its own name.
	 */
	TICK("TIC"),
	M01("M01"),
	M05("M05"),
	M15("M15"),
	M30("M30"),
	H01("H01"),
	H02("H02"),
	H04("H04"),
	H08("H08"),
	D01("D01"),
	W01("W01"),
	MN1("MN1");

	private final String code;

	private TimeScaleEvent(final String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/** The value of the code, or null when there is none. */
	public static TimeScaleEvent fromCode(final String code) {
		for (final TimeScaleEvent value : values()) {
			if (value.code.equals(code)) {
				return value;
			}
		}
		return null;
	}
}
