package com.evdatia.rinex.fo.client.ts.config;

import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.environment.Environment;

/** The configuration of a station for its environment. */
public interface StationConfig extends ApplicationContext {

	/**
	 * The default configuration reads the settings file named after this environment.
	 */
	Environment getEnvironment();
}
