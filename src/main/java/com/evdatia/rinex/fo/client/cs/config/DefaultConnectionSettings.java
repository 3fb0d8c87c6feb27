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

	/** The company's station keeps its session open. */
	public ConnectionMode getConnectionMode() {
		return ConnectionMode.STATEFUL_MODE;
	}

	/** A beat every ten seconds: twenty unanswered heartbeats (200 seconds) lose the connection. */
	public long getHeartbeatInterval() {
		// 10000 ms is ten seconds. ConnectionManager uses it both as the first delay and as the
		// delay between beats.
		return 10000L;
	}
}
