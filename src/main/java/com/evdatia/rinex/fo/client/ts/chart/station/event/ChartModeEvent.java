package com.evdatia.rinex.fo.client.ts.chart.station.event;

/** A chart's way of drawing its prices chosen: a line of the closes, bars or candles. */
public enum ChartModeEvent {
	LINE("LINE"),
	BAR("BAR"),
	CANDLE("CANDLE");

	private final String code;

	private ChartModeEvent(final String code) {
		this.code = code;
	}

	public String getMode() {
		return code;
	}

	/** The value of the code, or null when there is none. */
	public static ChartModeEvent fromCode(final String code) {
		// Each value's own code is the receiver of equals, so a null code gives null rather than
		// an exception, as "line" in lower case does.
		for (final ChartModeEvent value : values()) {
			if (value.code.equals(code)) {
				return value;
			}
		}
		return null;
	}
}
