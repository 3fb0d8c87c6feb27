package com.evdatia.rinex.fo.client.ts.chart.station.event;

/** The prices a chart shows chosen: the bid, the ask or both. */
public enum BidAskEvent {
	BID("BID"),
	ASK("ASK"),
	BID_ASK("BID_ASK");

	private final String code;

	private BidAskEvent(final String code) {
		this.code = code;
	}

	public String getOption() {
		return code;
	}

	/** The value of the code, or null when there is none. */
	public static BidAskEvent fromCode(final String code) {
		// Codes are matched exactly and case by case; a null or unknown code matches no value and
		// gives null.
		for (final BidAskEvent value : values()) {
			if (value.code.equals(code)) {
				return value;
			}
		}
		return null;
	}
}
