/*
 * Drives the shared session controller against a GatewayServer started in this process: a full
 * login, refused logins, a password change with logout, and a dropped connection that is made
 * again. The test is itself the connection and password-change listener, and each callback pushes
 * the reported status onto a blocking queue. awaitStatus and changePassword poll those queues, so
 * the test thread waits on the session's own threads rather than sleeping. start must run first:
 * it starts the gateway, logs the station in with empty stores and points the controller at the
 * gateway's port. stop removes the listeners before closing the connection and stopping the
 * gateway.
 */
package com.evdatia.rinex.fo.client.ts.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.AeTreeCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCompanyProvider;
import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.listener.ChangePasswordListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.vo.ChangePasswordVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.PasswordTypeVo;
import com.evdatia.rinex.fo.server.gw.GatewayServer;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The session's jobs against the stand-in trading gateway and its data file, started by the test on a free port. */
public class GatewaySessionTest implements ConnectionListener, ChangePasswordListener {

	/**
	 * Station.SC is static and shared by every test, so this instance is added as listener in
	 * start and taken off again in stop.
	 */
	private final SessionController sc = Station.SC;
	/**
	 * Every status reported, in arrival order; awaitStatus takes from the head and drops the ones
	 * it was not asked for.
	 */
	private final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<Integer>();
	private final BlockingQueue<Short> passwordChanges = new LinkedBlockingQueue<Short>();
	private GatewayServer gateway;
	/**
	 * Written from the listener callback and read by the test thread, hence volatile, whichever
	 * thread the session calls back on.
	 */
	private volatile ConnectionVo connection;
	/**
	 * The port picked at the first start, kept so the reconnect test can start the gateway again
	 * where the controller still points.
	 */
	private int port;

	public void onConnectionChanged(final ConnectionVo connection) {
		this.connection = connection;
		statuses.add(Integer.valueOf(connection.getStatus()));
	}

	public void handleChangeResult(final ChangePasswordVo change) {
		passwordChanges.add(Short.valueOf(change.getStatus()));
	}

	@Before
	public void start() throws Exception {
		gateway = new GatewayServer(Collections.<String, String>emptyMap());
		// Asking for port 0 lets the server pick a free one, which start returns.
		port = gateway.start(0);
		Station.logIn("C", "CLIENT1", false); // the session as the program joins it, its stores empty
		sc.setCompanyCode("HNZ");
		sc.setServerPort(port);
		sc.addConnectionListener(this);
		sc.addChangePasswordListener(this);
	}

	@After
	public void stop() throws Exception {
		sc.removeConnectionListener(this);
		sc.removeChangePasswordListener(this);
		sc.closeConnection();
		gateway.stop();
	}

	/** The first of the statuses that the session reaches (ten seconds at the most). */
	private int awaitStatus(final Integer... wanted) throws Exception {
		// Each poll waits up to ten seconds for the next status, and statuses not in wanted are
		// skipped; for example, awaiting 160 after a login passes over the 2 that comes first.
		while (true) {
			final Integer next = statuses.poll(10, TimeUnit.SECONDS);
			// A null poll means the wait ran out, so the test fails and names the statuses it
			// waited for.
			assertNotNull("none of the statuses " + Arrays.asList(wanted) + " came", next);
			if (Arrays.asList(wanted).contains(next)) {
				return next.intValue();
			}
		}
	}

	private short changePassword(final String oldPassword, final String newPassword) throws Exception {
		final ChangePasswordVo change = new ChangePasswordVo();
		change.setPasswordTypeVo(new PasswordTypeVo("L", "Login Password"));
		change.setOldPassword(oldPassword);
		change.setNewPassword(newPassword);
		sc.changePassword(change);
		// The answer comes back through handleChangeResult and its status is returned: 0 when
		// accepted, 220 when the old password is wrong, as the tests below expect.
		final Short result = passwordChanges.poll(10, TimeUnit.SECONDS);
		assertNotNull("no answer to the password change", result);
		return result.shortValue();
	}

	@Test
	public void clientLogsInAndItsOwnDataReachTheStoresWithTheRatesTicking() throws Exception {
		sc.login("C", "CLIENT1", "client1");
		awaitStatus(160); // ready (2), then the rates asked for

		assertEquals("Chan Tai Man", ClientCache.getInstance().getClient("CLIENT1").getName());
		// Only the logged-in client's own records reach the stores.
		assertNull(ClientCache.getInstance().getClient("CLIENT2"));
		assertEquals(new BigDecimal("25000.00"), ClientCompanyProvider.getInstance().getClientCompany("CLIENT1").getAcBal());
		assertEquals(2, EventHub.getInstance().getOpenPositions().size());
		assertEquals("Chan Tai Man", EventHub.getInstance().getOpenPositions().get(0).getClientName());
		// 3 lots under the data's margin M1 (1,000 and 500 a lot), worked out by the station from its records
		assertEquals(new BigDecimal("3000.00"), ClientCompanyProvider.getInstance().getClientCompany("CLIENT1").getInitMar());
		assertEquals(new BigDecimal("1500.00"), ClientCompanyProvider.getInstance().getClientCompany("CLIENT1").getMainMar());
		assertEquals(2, OrderCache.getInstance().getOrders().size());
		assertNotNull(sc.getSystemParam("Cur_dt"));
		// The update time is read before the heartbeat so the loop can tell that a newer EURUSD
		// rate arrived afterwards.
		final Date loaded = RateCache.getInstance().getRate("EURUSD").getLastUdt();
		sc.sendHeartbeat();
		// Polls for up to 50 × 100 ms = 5 s, until the server time is set and EURUSD has been
		// updated since loading.
		for (int i = 0; i < 50 && (sc.getServerTime() == null
				|| !RateCache.getInstance().getRate("EURUSD").getLastUdt().after(loaded)); i++) {
			Thread.sleep(100);
		}
		assertNotNull("no server time", sc.getServerTime());
		assertTrue("no tick", RateCache.getInstance().getRate("EURUSD").getLastUdt().after(loaded));
	}

	@Test
	public void wrongPasswordIsRefusedAndSuspendedUserToo() throws Exception {
		sc.login("C", "CLIENT1", "client2");
		// Awaiting both 5 and 12 returns on either outcome, so a login wrongly accepted fails this
		// assertion at once instead of timing out.
		assertEquals(5, awaitStatus(5, 12)); // the login dialog's "user code or password is wrong"
		assertFalse(sc.isLoggedIn());

		sc.login("C", "CLIENT4", "client4");
		assertEquals(9, awaitStatus(9, 12)); // "the user is suspended"
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordAndTheNextLoginTheNewOne() throws Exception {
		sc.login("C", "CLIENT1", "client1");
		awaitStatus(2);
		// The wrong old password must give 220 and leave the password unchanged, because the next
		// call with the right one then succeeds.
		assertEquals(220, changePassword("client2", "changed1"));
		assertEquals(0, changePassword("client1", "changed1"));

		sc.logout(); // the gateway closes the connection at once
		awaitStatus(14);
		// After a deliberate logout the session must not offer to reconnect, and its positions are
		// cleared.
		assertFalse(sc.isReconnectable());
		assertTrue(EventHub.getInstance().getOpenPositions().isEmpty());

		sc.login("C", "CLIENT1", "client1");
		// The old password is now refused with 5, and only the new one gets through.
		assertEquals(5, awaitStatus(5, 12));
		sc.login("C", "CLIENT1", "changed1");
		awaitStatus(12);
	}

	@Test
	public void lostConnectionLogsInAgainWithThePasswordInForceAndTheStoresKeepTheDataSentAgain() throws Exception {
		sc.login("A", "AE1", "ae1");
		awaitStatus(160);
		// An AE login also receives the clients of the AEs below it.
		assertNotNull(ClientCache.getInstance().getClient("CLIENT5")); // a client of AE2, under AE1

		assertEquals(0, changePassword("ae1", "changed1")); // the login again sends the password now in force
		gateway.stop();
		// Stopping the gateway drops the connection, which the session reports as 13.
		awaitStatus(13);
		gateway.start(port); // the same gateway, its users' passwords kept
		sc.reconnect(); // as the connection manager does at its next beat
		awaitStatus(15);
		// Since awaitStatus drops what it skips, 15 has to come before 160 for both waits to
		// succeed.
		awaitStatus(160);
		assertEquals(1, connection.getReconnectCount()); // the status bar's count of connections made again

		assertEquals("Cheung Mei Ling", ClientCache.getInstance().getClient("CLIENT5").getName());
		// Exact values after the data is sent again: one descendant, four positions.
		assertEquals(Arrays.asList("AE2"), AeTreeCache.getInstance().getDescendants("AE1"));
		assertEquals(4, EventHub.getInstance().getOpenPositions().size());
		assertNotNull(RateCache.getInstance().getRate("XAUUSD"));
	}
}
