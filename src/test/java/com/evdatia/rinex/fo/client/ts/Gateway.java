package com.evdatia.rinex.fo.client.ts;

import com.evdatia.rinex.fo.common.msg.gateway.GatewayIpRespMsg;
import com.evdatia.rinex.fo.common.msg.session.LoginRespMsg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The gateway played by a test on a local port: the session logs in through it, the test reads what it sends. */
public final class Gateway {

	private final ServerSocket server;

	private Socket socket;

	private Gateway() throws Exception {
		// The backlog of 5 lets both connections of a login queue: first to the address server,
		// then to the gateway. The accept timeout makes a missing connection fail after 5 s
		// instead of hanging.
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		server.setSoTimeout(5000);
	}

	/** Logs the user in (the address server and the gateway are both this one); the stores start empty. */
	public static Gateway logIn(final String userType, final String userCode) throws Exception {
		// A first login on a closed port leaves the session's stores empty and its user set.
		Station.logIn(userType, userCode, false);
		final Gateway gateway = new Gateway();
		Station.SC.setServerPort(gateway.server.getLocalPort());
		Station.SC.login(userType, userCode, "secret");
		// The first connection asks for addresses. The reply names this same port, so the next
		// connection is the gateway login.
		final Socket addressServer = gateway.server.accept();
		read(addressServer);
		write(addressServer, new GatewayIpRespMsg(new String[] { "localhost" },
				new int[] { gateway.server.getLocalPort() }));
		gateway.socket = gateway.server.accept();
		gateway.socket.setSoTimeout(5000);
		// The login request is read and left unchecked.
		read(gateway.socket);
		write(gateway.socket, new LoginRespMsg("TEST", userCode, userType, (short) 0, "GW1", false, false));
		addressServer.close();
		// Waits at most 100 × 20 ms = 2 s for the session to take the response. A session still
		// not logged in after that is not treated as an error.
		for (int i = 0; i < 100 && !Station.SC.isLoggedIn(); i++) {
			Thread.sleep(20);
		}
		return gateway;
	}

	/** Reads the session's messages until one of the type comes (five seconds at the most). */
	public <T> T readUntil(final Class<T> type) throws Exception {
		// The deadline is only checked between messages. A socket that stays silent makes read
		// throw its 5 s timeout instead.
		final long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			final Object message = read(socket);
			if (type.isInstance(message)) {
				return type.cast(message);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " from the session");
	}

	public void close() throws Exception {
		Station.SC.closeConnection();
		server.close();
	}

	/** A message of the socket: a 4-byte length, then the serialized message. */
	public static Object read(final Socket socket) throws Exception {
		// Set on every read because the address server's socket gets no timeout anywhere else.
		socket.setSoTimeout(5000);
		final DataInputStream in = new DataInputStream(socket.getInputStream());
		final byte[] frame = new byte[in.readInt()];
		in.readFully(frame);
		// Each frame holds a whole object stream, header included, so a new ObjectInputStream is
		// needed per frame.
		return new ObjectInputStream(new ByteArrayInputStream(frame)).readObject();
	}

	public static void write(final Socket socket, final Object message) throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ObjectOutputStream objects = new ObjectOutputStream(bytes);
		objects.writeObject(message);
		// The object stream is closed before the size is taken, so all of its buffered data is in
		// the bytes.
		objects.close();
		final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		out.writeInt(bytes.size());
		bytes.writeTo(out);
		out.flush();
	}
}
