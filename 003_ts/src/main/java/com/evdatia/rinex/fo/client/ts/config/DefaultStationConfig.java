package com.evdatia.rinex.fo.client.ts.config;

import com.evdatia.rinex.fo.client.ts.environment.Environment;

/** The station configuration of an environment. */
public class DefaultStationConfig implements StationConfig {

	private final Environment environment;

	public DefaultStationConfig(final Environment environment) {
		this.environment = environment;
	}

	public Environment getEnvironment() {
		return environment;
	}
}
