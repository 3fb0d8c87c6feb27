package com.evdatia.rinex.fo.client.ts.ui;

import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.core.MessageLogger;
import com.evdatia.rinex.fo.common.msg.gateway.GatewayIpRespMsg;
import com.evdatia.rinex.fo.common.msg.session.LoginReqMsg;
import com.evdatia.rinex.fo.common.msg.session.LoginRespMsg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.TimeZone;

/** The trading gateway played by a test on a local port: the session logs in to it, the test reads what it is sent. */
public final class Gateway {

	/** The test session first: it points the user's home, where the trade log goes, into target. */
	private static final Object SESSION = Station.SC;

	private final ServerSocket server;

	private Socket socket;

	public Gateway() throws Exception {
		// Port 0 lets the system pick a free port. The socket binds to loopback only and serves
		// both the address lookup and the trading connection.
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// accept and every read give up after 5 seconds, so a session that never connects or sends
		// fails the test instead of hanging it.
		server.setSoTimeout(5000);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The session of the user, set up as TradingStationApp does, logged in to this gateway. */
	public Gateway logIn(final String userType, final String userCode) throws Exception {
		// Same order as the application: logger environment, then session, then the logger wired
		// to that session.
		MessageLogger.getInstance().setEnvironment(SessionFactory.getStationSettings().getEnvironment());
		Station.SC.initUserSession(SessionFactory.getStationSettings());
		MessageLogger.getInstance().setSessionController(Station.SC);
		Station.SC.setServerDisplayName("HNZ Main Site");
		Station.SC.setCompanyCode("HNZ");
		Station.SC.setServerHost("localhost");
		Station.SC.setServerPort(getPort());
		Station.params("Time_zone", TimeZone.getDefault().getID());
		// The session first asks this port for the gateway address. The answer points back here,
		// so its second connection arrives on the same port.
		Station.SC.login(userType, userCode, "secret");
		final Socket addressServer = accept();
		read(addressServer);
		write(addressServer, new GatewayIpRespMsg(new String[] { "localhost" }, new int[] { getPort() }));
		socket = accept();
		// Messages sent before the login request are skipped.
		readUntil(LoginReqMsg.class);
		write(socket, new LoginRespMsg("HNZ", userCode, userType, (short) 0, "GW1", false, false));
		// The address connection is closed only after the login answer has been written.
		addressServer.close();
		// Login completes on the session's side, so this polls for up to 50 × 100 ms = 5 s.
		for (int i = 0; i < 50 && !Station.SC.isLoggedIn(); i++) {
			Thread.sleep(100);
		}
		assertTrue("not logged in", Station.SC.isLoggedIn());
		return this;
	}

	/** The session's first connection to this port. */
	public Socket accept() throws Exception {
		final Socket accepted = server.accept();
		accepted.setSoTimeout(5000);
		return accepted;
	}

	/** Reads what the session sends until a message of the type comes. */
	public <T> T readUntil(final Class<T> type) throws Exception {
		// There is no loop bound. The socket's 5-second read timeout ends the wait if the type
		// never comes.
		while (true) {
			final Object message = read(socket);
			if (type.isInstance(message)) {
				return type.cast(message);
			}
		}
	}

	public void close() throws Exception {
		Station.SC.closeConnection();
		server.close();
	}

	/** A frame of the transport: its 4-byte length, then one serialized message. */
	public static Object read(final Socket from) throws Exception {
		final DataInputStream in = new DataInputStream(from.getInputStream());
		// The length prefix is a big-endian int, and readFully waits for the whole frame or throws
		// at end of stream.
		final byte[] frame = new byte[in.readInt()];
		in.readFully(frame);
		// Each frame carries its own object-stream header, because write opens a new
		// ObjectOutputStream per message.
		return new ObjectInputStream(new ByteArrayInputStream(frame)).readObject();
	}

	private static void write(final Socket to, final Object message) throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ObjectOutputStream objects = new ObjectOutputStream(bytes);
		objects.writeObject(message);
		// Closing flushes the object stream into bytes, so size() below counts the whole message.
		objects.close();
		final DataOutputStream out = new DataOutputStream(to.getOutputStream());
		out.writeInt(bytes.size());
		bytes.writeTo(out);
		out.flush();
	}

	/** A field of a gateway message as sent (the messages keep their fields to themselves). */
	public static Object field(final Object message, final String name) throws Exception {
		// getDeclaredField sees only one class's own fields, so the search climbs the
		// superclasses. A subclass field hides a same-named one above it.
		for (Class<?> type = message.getClass(); type != null; type = type.getSuperclass()) {
			try {
				final Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(message);
			} catch (final NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
