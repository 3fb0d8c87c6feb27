package com.evdatia.rinex.fo.client.ts.storage;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.client.ts.channel.MessageDispatcher;
import com.evdatia.rinex.fo.client.ts.network.GatewayMsgListener;
import com.evdatia.rinex.fo.common.msg.system.SystemParamListMsg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

/** The time zones and cut-off periods that the system parameters give. */
public class SessionTimeZoneTest {

	static {
		// Set before the shared controller is first reached, so that what the session keeps under
		// the user's home goes into target.
		System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
	}

	private static final long HOUR = 3600000L;

	private final SessionController sc = SessionController.getInstance();
	/**
	 * The system parameters below change the JVM's default zone (see the last check of the first
	 * block), so it is saved here and restored after each test.
	 */
	private final TimeZone timeZone = TimeZone.getDefault();

	@After
	public void restore() {
		TimeZone.setDefault(timeZone);
	}

	/**
	 * Parsed in UTC, so the expected instants do not depend on the default zone, which the test
	 * itself changes.
	 */
	private static Date utc(final String time) throws Exception {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(time);
	}

	@Test
	public void serverAppAndCutOffTimeZonesFollowTheSystemParameters() throws Exception {
		// Resets the status of the shared controller before the message is handled.
		sc.updateStatus(0);
		// The gateway's answer goes through the listener, which applies the time zones (status 122).
		new GatewayMsgListener(sc, MessageDispatcher.getInstance()).messageReceived(new SystemParamListMsg("HNZ",
				"U1", "C", new String[] { "Time_zone", "Time_zone_srv_00", "Time_zone_app_00",
						"Time_zone_app_ds_corr_00", "Time_zone_srv_01", "Time_zone_app_01", "Time_zone_period_01",
						"Time_zone_app_ds_corr_01" },
				new String[] { "Asia/Hong_Kong", "Europe/London", "Asia/Hong_Kong", "Y", "America/New_York",
						"Asia/Tokyo", "20240101000000-20240630235959", "N" }));

		// The _00 set gives the server and application zones, and the plain Time_zone gives the
		// JVM default.
		assertEquals("Europe/London", sc.getServerTimeZone().getID());
		assertEquals("Asia/Hong_Kong", sc.getAppTimeZone().getID());
		assertEquals("Asia/Hong_Kong", sc.getEffectiveTimeZone().getID());
		assertEquals("Asia/Hong_Kong", TimeZone.getDefault().getID());

		// Inside the period its own application time zone holds, outside it the current one.
		assertEquals("Asia/Tokyo", sc.getCutOffTimeZone(utc("2024-03-01 12:00")).getID());
		// 1 September lies after period 01 (20240101000000-20240630235959), so the current zone
		// holds.
		assertEquals("Asia/Hong_Kong", sc.getCutOffTimeZone(utc("2024-09-01 12:00")).getID());

		// Daylight-saving correction of the server time: only in the server's summer and where it is on.
		assertEquals(utc("2024-07-01 13:00"), sc.convertToServerTime(utc("2024-07-01 12:00")));
		// 15 January is winter in London, so no hour is added.
		assertEquals(utc("2024-01-15 12:00"), sc.convertToServerTime(utc("2024-01-15 12:00")));
		// 15 March falls in period 01, whose correction is N, so nothing is added even though New
		// York is on summer time from 10 March.
		assertEquals(utc("2024-03-15 12:00"), sc.convertToServerTimeForCutOff(utc("2024-03-15 12:00")));
		// 1 August is outside period 01, so the _00 set holds: London is on summer time and its
		// correction is Y, so one hour is added.
		assertEquals(utc("2024-08-01 12:00").getTime() + HOUR,
				sc.convertToServerTimeForCutOff(utc("2024-08-01 12:00")).getTime());
	}
}
