package com.evdatia.rinex.fo.client.ts.config;

import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;
import com.evdatia.rinex.fo.client.ts.settings.OrderSettings;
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
		// The file is read once here; later edits on disk are not seen, while setSoundSetting
		// changes only this copy in memory.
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
		// An absent flag counts as off.
		return new SoundSetting(Boolean.parseBoolean(properties.getProperty("sound.trade.executed")),
				Boolean.parseBoolean(properties.getProperty("sound.order.accepted")),
				Boolean.parseBoolean(properties.getProperty("sound.margin.call")));
	}

	/** Reports go to files when report.file.output is true, in the format report.file.format names. */
	public ReportSetting getReportSetting() {
		// A missing format gives a null format; a present one must be an OutputFormat name
		// exactly, or valueOf throws IllegalArgumentException.
		final String format = properties.getProperty("report.file.format");
		return new ReportSetting(Boolean.parseBoolean(properties.getProperty("report.file.output")),
				format == null ? null : OutputFormat.valueOf(format));
	}

	/** Partial fill when order.partial.fill is true; the expiry mode codes of order.expiry.modes (D, the day, by default). */
	public OrderSettings getOrderSettings() {
		return new OrderSettings(Boolean.parseBoolean(properties.getProperty("order.partial.fill")),
				properties.getProperty("order.expiry.modes", "D"));
	}

	/** The templates are kept, by client code, in the user's TradingStation folder. */
	private java.io.File templateFile() {
		// One file per environment, under <home>/TradingStation, holds every client's template in
		// a single map.
		return new java.io.File(System.getProperty("user.home"), "TradingStation" + java.io.File.separator
				+ environment.name() + "-margin-out-templates.ser");
	}

	@SuppressWarnings("unchecked")
	private synchronized java.util.HashMap<String, MarginOutVo> readTemplates() {
		// Any read failure, a stored object of another type included, is logged and read as no
		// templates, so the next save writes a map holding only the new template.
		final java.io.File file = templateFile();
		if (file.exists()) {
			try {
				// The stream is closed in finally even when readObject fails.
				final java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(file));
				try {
					return (java.util.HashMap<String, MarginOutVo>) in.readObject();
				} finally {
					in.close();
				}
			} catch (final Exception e) {
				log.error("Cannot read the margin-out templates " + file, e);
			}
		}
		// A fresh empty map when there is no file or it could not be read.
		return new java.util.HashMap<String, MarginOutVo>();
	}

	/** The saved template of the client; an empty one (the dialog then proposes the client's own data) when none was saved. */
	public MarginOutVo getMarginOutTemplate(final String cltCode) {
		// The whole file is read for each lookup; nothing is kept between calls.
		final MarginOutVo template = readTemplates().get(cltCode);
		return template != null ? template : new MarginOutVo();
	}

	public synchronized void setMarginOutTemplate(final MarginOutVo template) {
		// The whole map is read, changed and written under this object's lock, so two saves in
		// this station do not drop each other's client.
		final java.util.HashMap<String, MarginOutVo> templates = readTemplates();
		// The key comes from the template itself; a template with the same client code replaces
		// the earlier one.
		templates.put(template.getCltCode(), template);
		final java.io.File file = templateFile();
		try {
			// Creates the TradingStation folder on the first save; when that fails, the failure
			// appears as the write's IOException.
			file.getParentFile().mkdirs();
			final java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(file));
			try {
				out.writeObject(templates);
			} finally {
				out.close();
			}
		} catch (final java.io.IOException e) {
			// A failed write is only logged; the caller is not told.
			log.error("Cannot write the margin-out templates " + file, e);
		}
	}

	/** The key of margin.out.reminder.key, label.margin.out.reminder by default. */
	public String getMarginOutReminderKey() {
		return properties.getProperty("margin.out.reminder.key", "label.margin.out.reminder");
	}

	private static final transient org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(DefaultStationSettings.class);

	public String getTokenServiceUrl() {
		return properties.getProperty("token.service.url");
	}

	public String getTokenPageUrl() {
		return properties.getProperty("token.page.url");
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
		// StringUtils.split takes each comma and each space as a separator and drops empty parts,
		// so "A, B" gives A and B, and an absent setting gives none.
		for (final String service : StringUtils.split(properties.getProperty("report.services", ""), ", ")) {
			// A name not in ServiceType throws IllegalArgumentException out of getAgreement.
			services.add(ServiceType.valueOf(service));
		}
		final List<Short> remarkTypes = new ArrayList<Short>();
		for (final String code : StringUtils.split(properties.getProperty("report.remark.types", ""), ", ")) {
			// A code that is not a short number throws NumberFormatException.
			remarkTypes.add(Short.valueOf(code));
		}
		// File output alone is not enough: with no format set, the reports count as not set up.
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

	/** The zone of time.zone, the machine's when none is set. */
	public java.util.TimeZone getTimeZone() {
		final String id = properties.getProperty("time.zone");
		// A blank or absent id falls back to the machine's zone; an id the platform does not know
		// gives GMT.
		return StringUtils.isBlank(id) ? java.util.TimeZone.getDefault() : java.util.TimeZone.getTimeZone(id);
	}

	/** The product of product.type, MT4 by default. */
	public com.evdatia.rinex.fo.client.ts.type.ProductType getProductType() {
		// A value that is not a ProductType name throws IllegalArgumentException.
		return com.evdatia.rinex.fo.client.ts.type.ProductType.valueOf(properties.getProperty("product.type", "MT4"));
	}

	public String getIconPath() {
		return properties.getProperty("icon.path");
	}

	public String getSplashImagePath() {
		return properties.getProperty("splash.image.path");
	}

	public String getContactUsKey() {
		return properties.getProperty("contact.us.key");
	}

	public boolean isClientAgreementEnabled() {
		return Boolean.parseBoolean(properties.getProperty("agreement.client.enabled"));
	}

	public boolean isAgentAgreementEnabled() {
		return Boolean.parseBoolean(properties.getProperty("agreement.agent.enabled"));
	}

	public boolean isMarginInOutEnabled() {
		return Boolean.parseBoolean(properties.getProperty("margin.in.out.enabled"));
	}

	public UpdaterSetting getUpdaterSetting() {
		return new UpdaterSetting(properties.getProperty("updater.path"));
	}

	/** The pages are the link.* settings. */
	public LinkResolver getLinkResolver() {
		// The resolver shares this Properties object, so it sees values set later.
		return new LinkResolver(this, properties);
	}

	/** The client agreement's sections are agreement.section.count (4 by default). */
	public int getSectionCount() {
		// A value that is not a whole number throws NumberFormatException, here and in
		// getQuestionCount.
		return Integer.parseInt(properties.getProperty("agreement.section.count", "4"));
	}

	/** The client agreement's questions are agreement.question.count (14 by default). */
	public int getQuestionCount() {
		return Integer.parseInt(properties.getProperty("agreement.question.count", "14"));
	}

	/** The agreement texts' keys end in agreement.language.suffix (none by default). */
	public String getLanguageSuffix() {
		return properties.getProperty("agreement.language.suffix", "");
	}

	public boolean isRateRemindEnabled() {
		return Boolean.parseBoolean(properties.getProperty("order.rate.remind"));
	}

	/**
	 * Only the copy in memory changes; getSoundSetting returns the new values afterwards, but the
	 * file is not written.
	 */
	public void setSoundSetting(final SoundSetting soundSetting) {
		properties.setProperty("sound.trade.executed", String.valueOf(soundSetting.isTradeExecutedEnabled()));
		properties.setProperty("sound.order.accepted", String.valueOf(soundSetting.isOrderAcceptedEnabled()));
		properties.setProperty("sound.margin.call", String.valueOf(soundSetting.isMarginCallEnabled()));
	}
}
