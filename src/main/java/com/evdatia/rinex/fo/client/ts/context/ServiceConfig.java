package com.evdatia.rinex.fo.client.ts.context;

import com.evdatia.rinex.fo.client.ts.environment.Environment;

/** Where the station's services are served: the statement server of the environment. */
public class ServiceConfig {

	private final String statementUrl;

	public ServiceConfig(final String statementUrl) {
		this.statementUrl = statementUrl;
	}

	/** The statement server's URL; the settings of a station are those of its environment. */
	public String getStatementUrl(final Environment environment) {
		return statementUrl;
	}
}
