package com.evdatia.rinex.fo.client.ts.config;

import com.evdatia.rinex.fo.client.ts.connection.OutputFormat;
import com.evdatia.rinex.fo.client.ts.context.Agreement;
import com.evdatia.rinex.fo.client.ts.context.LoginInfo;
import com.evdatia.rinex.fo.client.ts.context.ReportSetting;
import com.evdatia.rinex.fo.client.ts.context.ServiceConfig;
import com.evdatia.rinex.fo.client.ts.core.PropertiesLoader;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.client.ts.report.ServiceType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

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

	/** The statement server is statement.url. */
	public ServiceConfig getServiceConfig() {
		return new ServiceConfig(properties.getProperty("statement.url"));
	}

	/**
	 * Reports are set up when they go to files in a format; report.services names the records they may cover,
	 * report.remark.types the trade return codes they show as remarks.
	 */
	public Agreement getAgreement() {
		final ReportSetting reportSetting = getReportSetting();
		final Set<ServiceType> services = EnumSet.noneOf(ServiceType.class);
		for (final String service : StringUtils.split(properties.getProperty("report.services", ""), ", ")) {
			services.add(ServiceType.valueOf(service));
		}
		final List<Short> remarkTypes = new ArrayList<Short>();
		for (final String code : StringUtils.split(properties.getProperty("report.remark.types", ""), ", ")) {
			remarkTypes.add(Short.valueOf(code));
		}
		return new Agreement(reportSetting.isFileOutput() && reportSetting.getFileFormat() != null, services,
				reportSetting.getFileFormat(), new Agreement.Settings(remarkTypes));
	}

	/** The heading of the reports is report.agreement.details. */
	public String getAgreementDetails() {
		return properties.getProperty("report.agreement.details");
	}

	/** An account executive sees every client when permission.view.all.clients is true. */
	public LoginInfo getLoginInfo() {
		return new LoginInfo(new LoginInfo.Permissions(
				Boolean.parseBoolean(properties.getProperty("permission.view.all.clients"))));
	}
}
