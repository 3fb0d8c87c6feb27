package com.evdatia.rinex.fo.client.cs.config;

import com.evdatia.rinex.fo.client.ts.venues.Company;

/** How the station connects for a company. */
public interface ConnectionSettings {

	/**
	 * DefaultConnectionSettings returns the company it was built with.
	 */
	Company getCompany();

	/** Whether the station keeps one session open with the gateway (heartbeats) or works without one. */
	ConnectionMode getConnectionMode();

	/** Milliseconds between two beats of the connection manager: a heartbeat, or a login again once the connection is lost. */
	long getHeartbeatInterval();
}
