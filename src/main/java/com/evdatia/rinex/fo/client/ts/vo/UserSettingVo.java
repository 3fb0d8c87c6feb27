package com.evdatia.rinex.fo.client.ts.vo;

import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.util.ColorTheme;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The user's own settings of the station (server, language, style, selected client, ...), kept in
 * {@code <user home>/TradingStation/<environment>.properties}.
 */
public class UserSettingVo {

	private static final transient Log log = LogFactory.getLog(UserSettingVo.class);

	private static final String DEFAULT_STYLE = "default";

	private final File file;

	private final Properties properties = new Properties();

	public UserSettingVo(final StationSettings stationSettings) {
		// Each environment gets its own file, so settings of one environment never show in
		// another.
		this.file = new File(System.getProperty("user.home"), "TradingStation" + File.separator
				+ stationSettings.getEnvironment().name() + ".properties");
	}

	/**
	 * A missing file leaves the current values as they are. A read error is only logged. Loading
	 * adds to the properties already held rather than replacing them.
	 */
	public synchronized void load() {
		if (!file.exists()) {
			return;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			properties.load(in);
		} catch (final IOException e) {
			log.error("Cannot read the user settings " + file, e);
		} finally {
			close(in);
		}
	}

	public synchronized void store() {
		OutputStream out = null;
		try {
			// FileOutputStream cannot create the TradingStation directory, so it is made first.
			// Its result is not checked; a failure shows up as an IOException from the stream,
			// which is logged.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// Rewrites the whole file with every property held in memory.
			properties.store(out, "Trading Station user settings");
		} catch (final IOException e) {
			log.error("Cannot write the user settings " + file, e);
		} finally {
			close(out);
		}
	}

	public String getServerDisplayName() {
		return properties.getProperty("server.display.name");
	}

	public void setServerDisplayName(final String serverDisplayName) {
		put("server.display.name", serverDisplayName);
	}

	public Locale getLocale() {
		final String locale = properties.getProperty("locale");
		if (locale == null) {
			return Locale.getDefault();
		}
		// "en_US" gives language "en" and country "US"; "en" gives language "en" and no country.
		final String[] parts = locale.split("_", 2);
		return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
	}

	public void setLocale(final Locale locale) {
		put("locale", locale.toString());
	}

	public ColorTheme getStyle() {
		return new ColorTheme(properties.getProperty("style", DEFAULT_STYLE));
	}

	public void setStyle(final ColorTheme style) {
		put("style", style.getKey());
	}

	/** The index of the chosen size in connection.ColorTheme.fontSizes, 0 when none was chosen. */
	public int getFontSizeIndex() {
		// A stored value that is not an integer throws NumberFormatException.
		return Integer.parseInt(properties.getProperty("font.size.index", "0"));
	}

	public void setFontSizeIndex(final int fontSizeIndex) {
		put("font.size.index", String.valueOf(fontSizeIndex));
	}

	public void setSelectedClientCode(final String key, final String clientCode) {
		put(key, clientCode);
	}

	/**
	 * Properties rejects null values, so a null value removes the key instead.
	 */
	private void put(final String key, final String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}

	private static void close(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (final IOException e) {
				// A failure to close is logged at debug level and not passed on.
				log.debug(e, e);
			}
		}
	}

	/** Whether the login dialog fills in the user remembered at the last login. */
	public boolean isRememberMe() {
		return Boolean.parseBoolean(properties.getProperty("remember.me"));
	}

	public void setRememberMe(final boolean rememberMe) {
		put("remember.me", String.valueOf(rememberMe));
	}

	/** A remembered login value ("remember.user.type", "remember.user.code"), "" when none is. */
	public String getRememberMe(final String key) {
		// Returns "" rather than null when nothing is remembered under the key.
		return properties.getProperty(key, "");
	}

	public void setRememberMe(final String key, final String value) {
		put(key, value);
	}

	/** The host:port[:company] of the backup site the user typed at the last login. */
	public String getBackupServerHostPort() {
		return properties.getProperty("backup.server.host.port", "");
	}

	public void setBackupServerHostPort(final String hostPort) {
		put("backup.server.host.port", hostPort);
	}

	/** Whether the window or rate of the key is shown; shown unless the user hid it. */
	public boolean getComponentVisibility(final String key) {
		// A missing key counts as shown; only a stored "false" hides the component.
		return Boolean.parseBoolean(properties.getProperty(key, "true"));
	}

	/** Keeps whether the window of the key is shown. */
	public void setComponentVisibility(final String key, final boolean visible) {
		put(key, String.valueOf(visible));
	}

	/** The font file PDF reports are written with, null when none was chosen. */
	public String getUnicodeFontPath() {
		return properties.getProperty("unicode.font.path");
	}

	public void setUnicodeFontPath(final String unicodeFontPath) {
		put("unicode.font.path", unicodeFontPath);
	}

	/** The bounds the window of the key ("window.location.*") had when the layout was saved, null when never saved. */
	public java.awt.Rectangle getComponentLocation(final String key) {
		final String value = properties.getProperty(key);
		if (value == null) {
			return null;
		}
		// Expects "x,y,width,height", for example "10,20,800,600". Fewer than four parts or a
		// non-integer throws a RuntimeException, which is logged and treated as never saved. Parts
		// after the fourth are ignored.
		final String[] parts = value.split(",");
		try {
			return new java.awt.Rectangle(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
		} catch (final RuntimeException e) {
			log.warn("Not a window location: " + key + "=" + value);
			return null;
		}
	}

	/** Keeps the bounds of the window of the key as x,y,width,height. */
	public void setComponentLocation(final String key, final java.awt.Rectangle bounds) {
		// Null bounds remove the key.
		put(key, bounds == null ? null : bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
	}

	/** The rate window the user shows, "SIMPLE" or "ADVANCED"; null when never chosen. */
	public String getRateWindow() {
		return properties.getProperty("rate.window");
	}

	public void setRateWindow(final String rateWindow) {
		put("rate.window", rateWindow);
	}

	/** How the user shows the trade information, "TABBED" or "SEPARATED"; null when never chosen. */
	public String getTradeInfoWindow() {
		return properties.getProperty("trade.info.window");
	}

	public void setTradeInfoWindow(final String tradeInfoWindow) {
		put("trade.info.window", tradeInfoWindow);
	}

	/** Whether the chart's disclaimer has been shown to the user. */
	public boolean isChartDisclaimerDisplayed() {
		return Boolean.parseBoolean(properties.getProperty("chart.disclaimer.displayed"));
	}

	public void setChartDisclaimerDisplayed(final boolean displayed) {
		put("chart.disclaimer.displayed", String.valueOf(displayed));
	}

	/** The client groups of an account executive, each under "client.group.<AE>.<name>" as "CLIENT:LOTS,...". */
	private static String clientGroupKey(final String aeCode, final String groupName) {
		// For example AE "AE1" and group "Gold" give "client.group.AE1.Gold".
		return "client.group." + aeCode + "." + groupName;
	}

	public synchronized boolean clientGroupExists(final String aeCode, final String groupName) {
		return properties.containsKey(clientGroupKey(aeCode, groupName));
	}

	public synchronized void setClientGroup(final String aeCode, final ClientGroupVo group) {
		final StringBuilder members = new StringBuilder();
		for (final ClientGroupMemberVo member : group.getClientGroupMembers()) {
			// Members C1 with lot 10.5 and C2 with no lot give "C1:10.5,C2:". toPlainString writes
			// 1E+3 as 1000.
			members.append(members.length() == 0 ? "" : ",").append(member.getCltCode()).append(':')
					.append(member.getLot() == null ? "" : member.getLot().toPlainString());
		}
		// A group with no members is stored as "", so clientGroupExists still reports it.
		put(clientGroupKey(aeCode, group.getGroupName()), members.toString());
	}

	public synchronized void deleteClientGroup(final String aeCode, final ClientGroupVo group) {
		put(clientGroupKey(aeCode, group.getGroupName()), null);
	}

	/** The account executive's client groups, by name. */
	public synchronized List<ClientGroupVo> getClientGroups(final String aeCode) {
		// The prefix ends with the dot after the AE code, so "AE1" does not match keys of "AE12".
		final String prefix = clientGroupKey(aeCode, "");
		final List<ClientGroupVo> groups = new ArrayList<ClientGroupVo>();
		// The sorted copy returns the groups in key order, which within one AE is group-name
		// order.
		for (final String key : new TreeSet<String>(properties.stringPropertyNames())) {
			if (!key.startsWith(prefix)) {
				continue;
			}
			final ClientGroupVo group = new ClientGroupVo();
			group.setGroupName(key.substring(prefix.length()));
			// An empty value splits to one empty entry and gives a group with no members. Entries
			// with no colon, or with nothing before it, are skipped.
			for (final String entry : properties.getProperty(key).split(",")) {
				final int colon = entry.indexOf(':');
				if (colon > 0) {
					final ClientGroupMemberVo member = new ClientGroupMemberVo();
					member.setCltCode(entry.substring(0, colon));
					final String lot = entry.substring(colon + 1);
					// An empty lot means no lot. Any other lot that is not a number throws
					// NumberFormatException, which is not caught.
					member.setLot(lot.length() == 0 ? null : new BigDecimal(lot));
					group.addClientGroupMember(member);
				}
			}
			groups.add(group);
		}
		return groups;
	}

	/** The lot last dealt for the client in the contract, null when none was. */
	public BigDecimal getDefaultLot(final String cltCode, final String cont) {
		// Stored under "default.lot.<client>.<contract>".
		final String lot = properties.getProperty("default.lot." + cltCode + "." + cont);
		return lot == null ? null : new BigDecimal(lot);
	}

	public void setDefaultLot(final String cltCode, final String cont, final BigDecimal lot) {
		put("default.lot." + cltCode + "." + cont, lot == null ? null : lot.toPlainString());
	}
	/** The charts the user had open, each "id,time scale,rate,chart mode[,x,y,width,height]" in "chart.settings". */
	public synchronized List<com.evdatia.rinex.fo.client.ts.chart.station.setting.ChartSetting> getChartSettings() {
		final List<com.evdatia.rinex.fo.client.ts.chart.station.setting.ChartSetting> settings = new ArrayList<com.evdatia.rinex.fo.client.ts.chart.station.setting.ChartSetting>();
		final String value = properties.getProperty("chart.settings", "");
		// An empty setting splits to a single empty entry, which the length check drops.
		for (final String entry : value.split(";")) {
			// The -1 limit keeps a trailing empty chart mode, so "1,a,b," still counts as four
			// parts.
			final String[] parts = entry.split(",", -1);
			if (parts.length < 4) {
				continue;
			}
			try {
				// Bounds are read only when all four of them are present. An entry with five to
				// seven parts gets no bounds.
				final java.awt.Rectangle bounds = parts.length < 8 ? null : new java.awt.Rectangle(
						Integer.parseInt(parts[4]), Integer.parseInt(parts[5]), Integer.parseInt(parts[6]),
						Integer.parseInt(parts[7]));
				final ChartSettingVo setting = new ChartSettingVo(Integer.parseInt(parts[0]), parts[1], parts[2], bounds);
				setting.setChartMode(parts[3].length() == 0 ? null : parts[3]);
				settings.add(setting);
			} catch (final NumberFormatException e) {
				log.warn("Not a chart setting: " + entry);
			}
		}
		return settings;
	}

	public synchronized void setChartSettings(
			final List<com.evdatia.rinex.fo.client.ts.chart.station.setting.ChartSetting> settings) {
		final StringBuilder value = new StringBuilder();
		// Ids are renumbered from 1 in list order, so the stored ids never keep the settings' own
		// ids.
		int chartId = 0;
		for (final com.evdatia.rinex.fo.client.ts.chart.station.setting.ChartSetting setting : settings) {
			// For example "1,<scale>,<rate>,,10,20,400,300" for a chart with no mode but with
			// bounds. Entries are separated by ";".
			value.append(value.length() == 0 ? "" : ";").append(++chartId).append(',')
					.append(setting.getTimeScaleCode()).append(',').append(setting.getRateCode()).append(',')
					.append(setting.getChartMode() == null ? "" : setting.getChartMode());
			final java.awt.Rectangle bounds = setting.getFrameBounds();
			if (bounds != null) {
				value.append(',').append(bounds.x).append(',').append(bounds.y).append(',').append(bounds.width)
						.append(',').append(bounds.height);
			}
		}
		put("chart.settings", value.toString());
	}
}
