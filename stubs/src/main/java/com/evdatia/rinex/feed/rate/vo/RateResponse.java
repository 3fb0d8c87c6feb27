package com.evdatia.rinex.feed.rate.vo;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the rate feed's answer (outside code): its spot rates and its high/low rates. */
public class RateResponse {

	/** The spot rates of an answer. */
	public static class SpotRates {

		private final List<RateEntry> rateEntries = new ArrayList<RateEntry>();

		public List<RateEntry> getRateEntries() {
			return rateEntries;
		}
	}

	/** The high/low rates of an answer. */
	public static class HighLowRates {

		private final List<HighLowRateEntry> highLowEntries = new ArrayList<HighLowRateEntry>();

		public List<HighLowRateEntry> getHighLowEntries() {
			return highLowEntries;
		}
	}

	private final SpotRates spotRates = new SpotRates();

	private final HighLowRates highLowRates = new HighLowRates();

	public SpotRates getSpotRates() {
		return spotRates;
	}

	public HighLowRates getHighLowRates() {
		return highLowRates;
	}
}
