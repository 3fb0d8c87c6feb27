package com.evdatia.rinex.fo.client.ts.context;

import com.evdatia.rinex.fo.client.ts.venues.Company;

/** The configuration of a station that serves a company, as the Chart Station builds it. */
public class ApplicationContextImpl implements ApplicationContext {

	private final Company company;

	public ApplicationContextImpl(final Company company) {
		this.company = company;
	}

	public Company getCompany() {
		return company;
	}

	/** The Chart Station deals no trades: none of the dealing dialogs' options is on. */
	public boolean isPriceVarianceEnabled() {
		return false;
	}

	/**
	 * False means trades go at the market rate with no quote request, so auto request has nothing
	 * to start.
	 */
	public boolean isQuoteRequestMode() {
		return false;
	}

	public boolean isAutoQuoteRequest() {
		return false;
	}

	public boolean isDefaultLotEnabled() {
		return false;
	}
}
