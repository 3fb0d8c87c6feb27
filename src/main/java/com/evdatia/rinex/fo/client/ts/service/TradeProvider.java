package com.evdatia.rinex.fo.client.ts.service;

/** Provides the session's trades (those of the trade store, ts.cache.QuoteChecker) to the provider registry. */
public final class TradeProvider {

	private static final TradeProvider instance = new TradeProvider();

	/**
	 * Private, so getInstance gives the only instance.
	 */
	private TradeProvider() {
	}

	public static TradeProvider getInstance() {
		return instance;
	}
}
