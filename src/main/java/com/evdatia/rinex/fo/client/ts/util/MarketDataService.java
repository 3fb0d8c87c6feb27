package com.evdatia.rinex.fo.client.ts.util;

import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.venues.Company;

/** The station's market data, as the chart windows take it: the company the station serves and its rate store. */
public class MarketDataService implements TradeContext {

	/**
	 * Both are fixed at construction; the rate store is the caller's own instance, not a copy.
	 */
	private final Company company;
	private final RateCache rateCache;

	public MarketDataService(final Company company, final RateCache rateCache) {
		this.company = company;
		this.rateCache = rateCache;
	}

	public Company getCompany() {
		return company;
	}

	public RateCache getRateCache() {
		return rateCache;
	}
}
