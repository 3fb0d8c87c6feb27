package com.evdatia.rinex.fo.client.ts.environment;

import com.evdatia.rinex.fo.client.ts.venues.Company;

/** The deployment environment of a station, and the company (venue) it serves. */
public enum Environment {
	/**
	 * Each environment carries exactly one venue, read back through getCompany.
	 */
	HNZ_MT4(Company.HNZ_MT4);

	private final Company company;

	private Environment(final Company company) {
		this.company = company;
	}

	public Company getCompany() {
		return company;
	}
}
