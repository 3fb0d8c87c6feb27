package com.evdatia.rinex.fo.client.cs.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.cs.config.DefaultConnectionSettings;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.channel.MessageDispatcher;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.msg.session.LogoutReqMsg;
import com.evdatia.rinex.fo.common.msg.session.ReloginReqMsg;
import com.evdatia.rinex.fo.common.msg.system.KeepAliveMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The connection manager of the start keeps the logged-in session alive and logs in again once the connection is lost,
 * through the session controller, with a gateway played by the test. Each beat is the one the manager's timer runs
 * (the timer's own interval here is an hour).
 */
public class ConnectionManagerTest {

	private final DefaultConnectionSettings settings = new DefaultConnectionSettings(Company.HNZ_HANTEC_NZ_COMPANY_LIMITED) {
		@Override
		public long getHeartbeatInterval() {
			// An hour-long interval keeps the timer from firing during a test, so only the
			// explicit beat calls count.
			return 3600000L;
		}
	};

	/** The station of the tests first: its user home holds the logs. */
	private final SessionController session = Station.SC;

	private Gateway gateway;

	@Before
	public void logIn() throws Exception {
		gateway = new Gateway().logIn("C", "C1");
		session.updateStatus(2); // the session's data is in
	}

	@After
	public void close() throws Exception {
		gateway.close();
	}

	@Test
	public void beatsSendHeartbeatsAndLogInAgainAfterTwentyUnanswered() throws Exception {
		final ConnectionManager manager = new ConnectionManager(settings, session, MessageDispatcher.getInstance());
		// Each of the first 19 beats must put a KeepAliveMsg on the gateway. The gateway reads it
		// but never answers.
		for (int i = 0; i < 19; i++) {
			manager.beat();
			gateway.readUntil(KeepAliveMsg.class);
		}
		manager.beat(); // the twentieth unanswered: the connection is lost
		assertTrue(session.isReconnectable());

		// The beat after the loss sends a relogin carrying the user code logged in with in logIn.
		manager.beat();
		final ReloginReqMsg relogin = (ReloginReqMsg) Gateway.read(gateway.accept());
		assertEquals("C1", relogin.getUserCode());
	}

	@Test
	public void statelessManagerSendsNoHeartbeat() throws Exception {
		// One beat, then a logout. Messages are skipped until a keepalive or a logout shows up,
		// and a logout coming first proves the beat sent no heartbeat.
		new StatelessConnectionManager(settings, session, MessageDispatcher.getInstance()).beat();
		session.logout();
		BaseMsg1 next;
		do {
			next = gateway.readUntil(BaseMsg1.class);
		} while (!(next instanceof KeepAliveMsg || next instanceof LogoutReqMsg));
		assertTrue(String.valueOf(next), next instanceof LogoutReqMsg);
	}
}
