/*
 * Runs a real login and logout against a gateway the test plays on one loopback ServerSocket,
 * which is also the address server. logIn answers the address request with this same port, accepts
 * the next connection as the gateway and answers its login, while onConnectionChanged queues each
 * status for awaitStatus. Each test then reads what the session sends on the gateway socket and
 * either answers it or closes it.
 */
package com.evdatia.rinex.fo.client.ts.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.evdatia.rinex.fo.client.ts.Gateway.read;
import static com.evdatia.rinex.fo.client.ts.Gateway.write;

import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.core.MessageLogger;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.common.msg.UserMsg;
import com.evdatia.rinex.fo.common.msg.batch.TradeListMsg;
import com.evdatia.rinex.fo.common.msg.gateway.GatewayIpReqMsg;
import com.evdatia.rinex.fo.common.msg.gateway.GatewayIpRespMsg;
import com.evdatia.rinex.fo.common.msg.session.LoginReqMsg;
import com.evdatia.rinex.fo.common.msg.session.LoginRespMsg;
import com.evdatia.rinex.fo.common.msg.session.LogoutReqMsg;
import com.evdatia.rinex.fo.common.msg.session.MarketDataReqMsg;
import com.evdatia.rinex.fo.common.msg.system.DataReqMsg;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Login and logout through the real transport, against a gateway played by the test on a local port. */
public class SessionLoginTest implements ConnectionListener {

	static {
		// Runs when the class is initialized, before any instance field calls
		// SessionController.getInstance(), so whatever the session resolves against user.home
		// points into target/test-home.
		System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
	}

	private final SessionController sc = SessionController.getInstance();
	/**
	 * awaitStatus polls this queue, while statuses keeps the whole history for assertions and
	 * failure messages. The queue, the synchronized list and the volatile field let the callback
	 * run on a thread other than the test's.
	 */
	private final BlockingQueue<Integer> changes = new LinkedBlockingQueue<Integer>();
	private final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
	private ServerSocket server;
	private Socket gateway;
	private volatile ConnectionVo connection;

	/**
	 * The connection is stored before its status is queued, so once awaitStatus takes a status the
	 * field already holds that change or a later one.
	 */
	public void onConnectionChanged(final ConnectionVo connection) {
		this.connection = connection;
		statuses.add(connection.getStatus());
		changes.add(connection.getStatus());
	}

	@Before
	public void start() throws Exception {
		// Port 0 takes any free port, bound to loopback only, and the 5-second timeout makes
		// accept fail instead of hanging if the session never connects.
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		server.setSoTimeout(5000);
		// As the program joins them (TradingStationApp, LoginDialog).
		MessageLogger.getInstance().setEnvironment(SessionFactory.getStationSettings().getEnvironment());
		sc.initUserSession(SessionFactory.getStationSettings());
		MessageLogger.getInstance().setSessionController(sc);
		sc.setServerDisplayName("HNZ Main Site");
		sc.setCompanyCode("HNZ");
		sc.setServerHost("localhost");
		sc.setServerPort(server.getLocalPort());
		sc.addConnectionListener(this);
	}

	@After
	public void stop() throws Exception {
		sc.removeConnectionListener(this);
		sc.closeConnection();
		server.close();
	}

	/** Reads frames until one of the class comes. */
	private static <T> T readUntil(final Socket socket, final Class<T> type) throws Exception {
		// Other messages are dropped. Only a failing read, such as the 5-second socket timeout set
		// in logIn, ends the loop if the type never comes.
		while (true) {
			final Object message = read(socket);
			if (type.isInstance(message)) {
				return type.cast(message);
			}
		}
	}

	private ConnectionVo awaitStatus(final int status) throws Exception {
		while (true) {
			// Each change gets up to 5 seconds, and earlier statuses are skipped. For example,
			// with 24 then 12 queued, awaitStatus(12) takes 24, loops, and returns on 12, handing
			// back the latest connection.
			final Integer next = changes.poll(5, TimeUnit.SECONDS);
			assertTrue("status " + status + " not reached, saw " + statuses, next != null);
			if (next.intValue() == status) {
				return connection;
			}
		}
	}

	/** Logs in: the address server and the gateway are both this test's server. */
	private ConnectionVo logIn() throws Exception {
		sc.login("C", "CLIENT1", "secret");

		// The first connection is the address lookup, which must name the user logging in. Its
		// answer sends the session back to this same port.
		final Socket addressServer = server.accept();
		addressServer.setSoTimeout(5000);
		final Object first = read(addressServer);
		assertTrue("first message " + first, first instanceof GatewayIpReqMsg);
		assertEquals("CLIENT1", ((UserMsg) first).getUserCode());
		write(addressServer, new GatewayIpRespMsg(new String[] { "localhost" }, new int[] { server.getLocalPort() }));

		// The second connection is the gateway. Answering its LoginReqMsg with return code 0 leads
		// to the status 12 that logIn waits for.
		gateway = server.accept();
		gateway.setSoTimeout(5000);
		final Object login = read(gateway);
		assertTrue("login message " + login, login instanceof LoginReqMsg);
		assertEquals("CLIENT1", ((UserMsg) login).getUserCode());
		write(gateway, new LoginRespMsg("HNZ", "CLIENT1", "C", (short) 0, "GW1", false, false));
		addressServer.close();
		return awaitStatus(12);
	}

	@Test
	public void loginAsksForTheGatewayThenLogsInAndLoadsTheSession() throws Exception {
		final ConnectionVo connection = logIn();
		assertTrue(connection.getStatus(7));
		assertTrue(statuses.indexOf(24) < statuses.indexOf(12));
		assertEquals("localhost", connection.getConnectedGatewayHost());

		// The system parameters are asked for first; the answer to the last open-data request makes the session ready.
		final DataReqMsg params = readUntil(gateway, DataReqMsg.class);
		assertEquals(Short.valueOf((short) 1000), params.getDataType());
		write(gateway, new TradeListMsg("HNZ", "CLIENT1", "C", (short) 1308, true, new ArrayList<Object>()));
		assertTrue(awaitStatus(2).getStatus(12));
		readUntil(gateway, MarketDataReqMsg.class);
	}

	@Test
	public void logoutThatTheGatewayAnswersByClosingEndsTheSession() throws Exception {
		logIn();
		sc.logoutAndDisconnect();
		readUntil(gateway, LogoutReqMsg.class);
		// The gateway closes the socket instead of answering the logout, and the session is then
		// expected to report 14, with getStatus(8) and getStatus(1) holding and no login left.
		gateway.close();

		final ConnectionVo connection = awaitStatus(14);
		assertTrue(connection.getStatus(8));
		assertTrue(connection.getStatus(1));
		assertFalse(sc.isLoggedIn());
	}
}
