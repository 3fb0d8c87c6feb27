package com.evdatia.rinex.fo.client.ts.service;

/** The providers of the session's trades and orders that the station's windows are given. */
public final class ProviderRegistry {

	private static final ProviderRegistry instance = new ProviderRegistry();

	private TradeProvider tradeProvider;

	private OrderProvider orderProvider;

	private ProviderRegistry() {
	}

	public static ProviderRegistry getInstance() {
		return instance;
	}

	/**
	 * Stored as given, without a check. Null is accepted and replaces the earlier provider.
	 */
	public void setTradeProvider(final TradeProvider tradeProvider) {
		this.tradeProvider = tradeProvider;
	}

	public void setOrderProvider(final OrderProvider orderProvider) {
		this.orderProvider = orderProvider;
	}
}
