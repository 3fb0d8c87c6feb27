package com.evdatia.rinex.fo.client.cs.config;

import com.evdatia.rinex.fo.client.ts.venues.Company;

/** The connection settings of a company. */
public class DefaultConnectionSettings implements ConnectionSettings {

	private final Company company;

	public DefaultConnectionSettings(final Company company) {
		this.company = company;
	}

	public Company getCompany() {
		return company;
	}
}
