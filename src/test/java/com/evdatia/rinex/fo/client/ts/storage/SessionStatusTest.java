/*
 * Feeds statuses and gateway answers straight into the session, with no connection, and checks
 * what reaches this test, which is registered as the connection, locale, system-parameter and
 * password listener. register resets the status to 0 before adding the listeners, so that reset is
 * not recorded. unregister removes the listeners and restores the default locale and time zone.
 * Each callback only records its argument for the assertions.
 */
package com.evdatia.rinex.fo.client.ts.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.listener.ChangePasswordListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.listener.LocaleListener;
import com.evdatia.rinex.fo.client.ts.listener.SystemParamListener;
import com.evdatia.rinex.fo.client.ts.vo.ChangePasswordVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;
import com.evdatia.rinex.fo.common.msg.session.ChangePasswordRespMsg;
import com.evdatia.rinex.fo.common.msg.session.DuplicateLoginMsg;
import com.evdatia.rinex.fo.common.msg.session.LoginRespMsg;
import com.evdatia.rinex.fo.common.msg.system.SystemParamListMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Status changes and gateway answers reach the listeners the station registers. */
public class SessionStatusTest implements ConnectionListener, LocaleListener, SystemParamListener,
		ChangePasswordListener {

	static {
		System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
	}

	private final SessionController sc = SessionController.getInstance();
	private final Locale locale = Locale.getDefault();
	private final TimeZone timeZone = TimeZone.getDefault();

	private final List<Integer> statuses = new ArrayList<Integer>();
	private ConnectionVo connection;
	private Locale appliedLocale;
	private final List<String> params = new ArrayList<String>();
	private ChangePasswordVo passwordResult;

	public void onConnectionChanged(final ConnectionVo connection) {
		this.connection = connection;
		statuses.add(connection.getStatus());
	}

	public void applyLocale(final Locale locale) {
		appliedLocale = locale;
	}

	public void onSystemParam(final SystemParamVo systemParam) {
		params.add(systemParam.getName() + "=" + systemParam.getVal());
	}

	public void handleChangeResult(final ChangePasswordVo changePassword) {
		passwordResult = changePassword;
	}

	@Before
	public void register() {
		sc.initUserSession(SessionFactory.getStationSettings());
		sc.updateStatus(0);
		sc.addConnectionListener(this);
		sc.addLocaleListener(this);
		sc.addSystemParamListener(this);
		sc.addChangePasswordListener(this);
	}

	@After
	public void unregister() {
		sc.removeConnectionListener(this);
		sc.removeLocaleListener(this);
		sc.removeSystemParamListener(this);
		sc.removeChangePasswordListener(this);
		// A Time_zone system parameter changes the JVM default time zone, as the last test checks,
		// so both defaults are put back.
		Locale.setDefault(locale);
		TimeZone.setDefault(timeZone);
	}

	@Test
	public void loggingOutOrLosingTheConnectionEndsTheLogin() {
		sc.updateStatus(12);
		sc.updateStatus(2);
		assertTrue(sc.isLoggedIn());
		assertTrue(sc.canSendHeartbeat());

		sc.updateStatus(13);
		assertFalse(sc.isLoggedIn());
		assertTrue(sc.isReconnectable());

		sc.updateStatus(0);
		assertFalse(sc.isReconnectable());
		sc.updateStatus(12);
		sc.updateStatus(14);
		assertFalse(sc.isLoggedIn());
		assertTrue(sc.isSuspended());
		assertEquals(14, connection.getStatus());
		// Six changes were reported: 12, 2, 13, 0, 12 and 14. The 0 set in register came before
		// the listener was added.
		assertEquals(6, statuses.size());
	}

	@Test
	public void loginAnswersSetTheirStatuses() {
		// Each return code maps to one status: 104 gives 9, 205 gives 6, 213 gives 4 and 999 gives
		// 5, with none of them logged in. The status is reset to 0 before each answer.
		final short[] rtns = { 104, 205, 213, 999 };
		final int[] expected = { 9, 6, 4, 5 };
		for (int i = 0; i < rtns.length; i++) {
			sc.updateStatus(0);
			sc.onLoginResponse(new LoginRespMsg("HNZ", "U1", "C", rtns[i], "GW1", null, null));
			assertEquals("rtn " + rtns[i], expected[i], connection.getStatus());
			assertFalse(sc.isLoggedIn());
		}

		sc.updateStatus(0);
		// Code 204 leaves getStatus(12) true while the current status reads 161, so the int
		// overload checks something other than equality with the current status.
		sc.onLoginResponse(new LoginRespMsg("HNZ", "U1", "C", (short) 204, "GW1", null, null));
		assertTrue(connection.getStatus(12));
		assertEquals(161, connection.getStatus());
	}

	@Test
	public void duplicateLoginIsToldOnlyWhileLoggedIn() {
		// Before any status change the listener has never been called, so connection is still
		// null: the duplicate login was not reported.
		sc.onDuplicateLogin(new DuplicateLoginMsg("HNZ", "U1", "C"));
		assertNull(connection);

		sc.updateStatus(12);
		sc.onDuplicateLogin(new DuplicateLoginMsg("HNZ", "U1", "C"));
		assertTrue(connection.isDuplicateLogin());
		// Cleared on the object the listener was given, so the flag is not left set on it.
		connection.setDuplicateLogin(false);
	}

	@Test
	public void localeParametersAndPasswordAnswersReachTheirListeners() {
		sc.setLocale(Locale.JAPANESE);
		assertEquals(Locale.JAPANESE, appliedLocale);
		assertEquals(Locale.JAPANESE, sc.getLocale());

		// Parameters reach the listener in the order sent. Time_zone becomes the JVM default, and
		// Cur_dt 20240103, a Wednesday, sets the business day of the week.
		sc.onSystemParameter(new SystemParamListMsg("HNZ", "U1", "C", new String[] { "Cur_dt", "Time_zone" },
				new String[] { "20240103", "Asia/Hong_Kong" }));
		assertEquals("[Cur_dt=20240103, Time_zone=Asia/Hong_Kong]", params.toString());
		assertEquals("Asia/Hong_Kong", TimeZone.getDefault().getID());
		assertEquals(Calendar.WEDNESDAY, sc.getBusinessDayOfWeek());

		// From status 173, a password answer with return code 0 moves the session to 174 and
		// passes 0 on, while code 3 is passed on as 3.
		sc.updateStatus(173);
		sc.onChangePasswordResponse(new ChangePasswordRespMsg("HNZ", "U1", "C", "L", (short) 0));
		assertEquals(0, passwordResult.getStatus());
		assertEquals(174, connection.getStatus());

		sc.onChangePasswordResponse(new ChangePasswordRespMsg("HNZ", "U1", "C", "L", (short) 3));
		assertEquals(3, passwordResult.getStatus());
	}
}
