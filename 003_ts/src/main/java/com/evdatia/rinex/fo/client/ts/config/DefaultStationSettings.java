package com.evdatia.rinex.fo.client.ts.config;

import com.evdatia.rinex.fo.client.ts.settings.OrderSettings;
import com.evdatia.rinex.fo.client.ts.connection.OutputFormat;
import com.evdatia.rinex.fo.client.ts.context.ReportSetting;
import com.evdatia.rinex.fo.client.ts.core.PropertiesLoader;
import com.evdatia.rinex.fo.client.ts.environment.Environment;

import java.util.Properties;

/** The station settings of an environment, read from the settings file {@code station-<environment>.properties}. */
public class DefaultStationSettings implements StationSettings {

	private final Environment environment;

	private final Properties properties;

	public DefaultStationSettings(final Environment environment) {
		this.environment = environment;
		this.properties = PropertiesLoader.load("station-" + environment.name() + ".properties");
	}

	public Environment getEnvironment() {
		return environment;
	}

	public boolean isDomainAuthEnabled() {
		return Boolean.parseBoolean(properties.getProperty("domain.auth.enabled"));
	}

	public String getDomainUrl() {
		return properties.getProperty("domain.url");
	}

	public SoundSetting getSoundSetting() {
		return new SoundSetting(Boolean.parseBoolean(properties.getProperty("sound.trade.executed")),
				Boolean.parseBoolean(properties.getProperty("sound.order.accepted")),
				Boolean.parseBoolean(properties.getProperty("sound.margin.call")));
	}

	/** Reports go to files when report.file.output is true, in the format report.file.format names. */
	public ReportSetting getReportSetting() {
		final String format = properties.getProperty("report.file.format");
		return new ReportSetting(Boolean.parseBoolean(properties.getProperty("report.file.output")),
				format == null ? null : OutputFormat.valueOf(format));
	}

	/** Partial fill when order.partial.fill is true; the expiry mode codes of order.expiry.modes (D, the day, by default). */
	public OrderSettings getOrderSettings() {
		return new OrderSettings(Boolean.parseBoolean(properties.getProperty("order.partial.fill")),
				properties.getProperty("order.expiry.modes", "D"));
	}
}
