/*
 * Checks the values the session takes from the settings files under the test home: the server
 * list, the station settings along with the style that initUserSession loads, and the chart
 * service URL built from a system parameter. The tests use the session from getInstance and open
 * no connection.
 */
package com.evdatia.rinex.fo.client.ts.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evdatia.rinex.fo.client.cs.vo.SystemSettingVo;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.common.msg.system.SystemParamListMsg;

import java.awt.Color;
import java.io.File;
import java.util.List;

import org.junit.Test;

/** The settings the session core reads from the shipped settings files. */
public class SessionSettingsTest {

	static {
		System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
	}

	private final SessionController sc = SessionController.getInstance();

	@Test
	public void serversComeFromTheProfileWithTheBackupSiteAtIndexZero() {
		final List<SystemSettingVo> servers = sc.getSystemSettings();
		// List order and getIndex differ: the backup at list position 1 has index 0.
		assertEquals(2, servers.size());

		final SystemSettingVo main = servers.get(0);
		assertEquals("HNZ", main.getCompanyCode());
		assertEquals("localhost", main.getServerHost());
		assertEquals(9001, main.getServerPort());

		final SystemSettingVo backup = servers.get(1);
		assertEquals("BACKUP_HOST", backup.getServerHost());
		assertEquals(0, backup.getIndex());
	}

	@Test
	public void stationSettingsAndStyleComeFromTheirFiles() {
		final StationSettings settings = SessionFactory.getStationSettings();
		assertEquals(Environment.HNZ_MT4, settings.getEnvironment());
		assertEquals("ldap://localhost:389", settings.getDomainUrl());
		assertFalse(settings.isDomainAuthEnabled());

		sc.initUserSession(settings);
		assertEquals("Default", sc.getStyle().getDisplayName());
		assertEquals(new Color(0xEE, 0xEE, 0xEE), sc.getStyle().getBackground());
	}

	@Test
	public void chartServiceUrlIsBuiltFromTheChartProfileUnlessTheParameterIsAFullUrl() {
		// Server index 0 selects the profile that gives the expected localhost:48080. A bare
		// parameter value such as chart-engine-http is placed between that address and
		// /remoting/ChartEngineService.
		sc.setServerIndex(0);
		sc.onSystemParameter(new SystemParamListMsg("HNZ", "U1", "C", new String[] { "Chart_Desktop_Url" },
				new String[] { "chart-engine-http" }));
		assertEquals("http://localhost:48080/chart-engine-http/remoting/ChartEngineService", sc.getChartServiceUrl());

		// A value that is already a full URL is used as given.
		sc.onSystemParameter(new SystemParamListMsg("HNZ", "U1", "C", new String[] { "Chart_Desktop_Url" },
				new String[] { "https://charts.example/remoting/ChartEngineService" }));
		assertEquals("https://charts.example/remoting/ChartEngineService", sc.getChartServiceUrl());
	}
}
