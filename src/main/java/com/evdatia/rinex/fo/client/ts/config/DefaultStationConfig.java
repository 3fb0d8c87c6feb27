/*
 * Answers the dealing flags of a station from its environment. The first flag query loads
 * station-<environment>.properties once, and every later query reads the kept properties.
 */
package com.evdatia.rinex.fo.client.ts.config;

import com.evdatia.rinex.fo.client.ts.core.PropertiesLoader;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.client.ts.venues.Company;

import java.util.Properties;

/** The station configuration of an environment. */
public class DefaultStationConfig implements StationConfig {

	private final Environment environment;

	public DefaultStationConfig(final Environment environment) {
		this.environment = environment;
	}

	public Environment getEnvironment() {
		return environment;
	}

	/** The dealing settings of the environment's settings file {@code station-<environment>.properties}. */
	private Properties dealing;

	/**
	 * Synchronized so that concurrent first queries load the file only once. A missing key, or any
	 * value other than "true" in any case, gives false.
	 */
	private synchronized boolean isSet(final String key) {
		if (dealing == null) {
			dealing = PropertiesLoader.load("station-" + environment.name() + ".properties");
		}
		return Boolean.parseBoolean(dealing.getProperty(key));
	}

	public boolean isPriceVarianceEnabled() {
		return isSet("trade.price.variance");
	}

	public boolean isQuoteRequestMode() {
		return isSet("trade.quote.request");
	}

	public boolean isAutoQuoteRequest() {
		return isSet("trade.quote.request.auto");
	}

	public boolean isDefaultLotEnabled() {
		return isSet("trade.default.lot");
	}

	/**
	 * Taken from the environment, not from the settings file.
	 */
	public Company getCompany() {
		return environment.getCompany();
	}
}
