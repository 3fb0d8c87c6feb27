package com.evdatia.rinex.fo.server.gw;

import com.evdatia.framework.net.filter.codec.MessageCodecFactory;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.msg.batch.TradeListMsg;
import com.evdatia.rinex.fo.common.msg.gateway.GatewayIpReqMsg;
import com.evdatia.rinex.fo.common.msg.gateway.GatewayIpRespMsg;
import com.evdatia.rinex.fo.common.msg.session.AgreementStatusMsg;
import com.evdatia.rinex.fo.common.msg.session.ChangePasswordReqMsg;
import com.evdatia.rinex.fo.common.msg.session.ChangePasswordRespMsg;
import com.evdatia.rinex.fo.common.msg.session.DuplicateLoginMsg;
import com.evdatia.rinex.fo.common.msg.session.LoginReqMsg;
import com.evdatia.rinex.fo.common.msg.session.LoginRespMsg;
import com.evdatia.rinex.fo.common.msg.session.LogoutReqMsg;
import com.evdatia.rinex.fo.common.msg.session.MarketDataReqMsg;
import com.evdatia.rinex.fo.common.msg.session.ReloginReqMsg;
import com.evdatia.rinex.fo.common.msg.session.ReloginRespMsg;
import com.evdatia.rinex.fo.common.msg.system.DataReqMsg;
import com.evdatia.rinex.fo.common.msg.system.KeepAliveMsg;
import com.evdatia.rinex.fo.common.msg.system.ServerTimeMsg;
import com.evdatia.rinex.fo.common.msg.system.SystemParamListMsg;
import com.evdatia.rinex.fo.common.msg.trade.CtTradeAddReqMsg;
import com.evdatia.rinex.fo.common.msg.trade.MarginOutReqMsg;
import com.evdatia.rinex.fo.common.msg.trade.OrderAddMsg;
import com.evdatia.rinex.fo.common.msg.trade.OrderCancelMsg;
import com.evdatia.rinex.fo.common.msg.trade.OrderModifyMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteCancelMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteResponseMsg;
import com.evdatia.rinex.fo.common.msg.trade.TradeAddBatchMsg;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Rinex trading gateway (outside server), on localhost only: the address server and the gateway
 * in one, speaking the framework's transport (a 4-byte length, then one serialized message of
 * {@code com.evdatia.rinex.fo.common.msg}). It logs users in against its data ({@link GatewayData}), answers each
 * data request with the user's records, ticks the rates every second to the sessions that asked for market data,
 * answers heartbeats, password changes, the agreement and the logout, and hands the dealing requests (quotes,
 * trades, orders, margin outs) to its {@link GatewayDealing}. One {@link Session} a connection holds the user logged
 * in on it; the live data are the {@link GatewayData}'s, shared by all sessions.
 */
public class GatewayServer {

	/** Refusal of a login whose user or password is wrong (the station shows "user code or password is wrong"). */
	private static final short WRONG_LOGIN = 200;
	private static final short SUSPENDED = 104;
	private static final short AGREEMENT_TO_SIGN = 204;
	private static final short WRONG_OLD_PASSWORD = 220;
	private static final short NEW_PASSWORD_REFUSED = 221;

	/** One connection and the session it carries: the user logged in on it and whether it takes the rates. */
	static final class Session {
		private final Socket socket;
		private final DataOutputStream out;
		private final MessageCodecFactory codec = new MessageCodecFactory();
		volatile GatewayData.User user;
		private volatile boolean marketData;

		Session(final Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		synchronized void send(final BaseMsg1 message) {
			try {
				codec.encode(message, out);
				out.flush();
			} catch (final IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (final IOException e) {
				// closing anyway
			}
		}
	}

	private final GatewayData data;
	private final GatewayDealing dealing;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private ServerSocket serverSocket;
	private Thread acceptor;
	private ScheduledExecutorService ticker;

	/** Loads the data file; the parameters given (name=value) override its system parameters. */
	public GatewayServer(final Map<String, String> params) throws IOException {
		data = new GatewayData(params);
		dealing = new GatewayDealing(data, this);
	}

	/** Starts listening on the port of localhost (0: any free port) and ticking the rates; returns the port. */
	public synchronized int start(final int port) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		acceptor = new Thread(new Runnable() {
			public void run() {
				accept(serverSocket);
			}
		}, "GatewayServer-Acceptor");
		acceptor.start();
		ticker = Executors.newSingleThreadScheduledExecutor();
		ticker.scheduleAtFixedRate(new Runnable() {
			public void run() {
				tick();
			}
		}, 1, 1, TimeUnit.SECONDS);
		return serverSocket.getLocalPort();
	}

	/** Stops listening and ticking, and closes every connection; the port is free again when it returns. */
	public synchronized void stop() throws IOException, InterruptedException {
		ticker.shutdownNow();
		serverSocket.close();
		acceptor.join(); // the socket is closed only when its blocked accept has returned
		for (final Session session : sessions) {
			session.close();
		}
	}

	private void accept(final ServerSocket server) {
		while (!server.isClosed()) {
			try {
				final Session session = new Session(server.accept());
				sessions.add(session);
				final Thread reader = new Thread(new Runnable() {
					public void run() {
						serve(session);
					}
				}, "GatewayServer-" + session.socket.getPort());
				reader.setDaemon(true);
				reader.start();
			} catch (final IOException e) {
				if (!server.isClosed()) {
					System.err.println("Cannot accept: " + e);
				}
			}
		}
	}

	/** Reads the connection's messages and answers each, until the connection closes. */
	private void serve(final Session session) {
		try {
			final DataInputStream in = new DataInputStream(new BufferedInputStream(session.socket.getInputStream()));
			while (!session.socket.isClosed()) {
				receive(session, (BaseMsg1) session.codec.decode(in));
			}
		} catch (final IOException e) {
			// the connection closed
		} catch (final ClassNotFoundException e) {
			System.err.println("Not a gateway message: " + e);
		} finally {
			sessions.remove(session);
			session.close();
		}
	}

	/** Answers a message of the session, from the message and the data. */
	void receive(final Session session, final BaseMsg1 message) {
		System.out.println("Received " + message);
		try {
			answer(session, message);
		} catch (final Exception e) {
			System.err.println("Cannot answer " + message + ": " + e);
			e.printStackTrace();
		}
	}

	private void answer(final Session session, final BaseMsg1 message) throws Exception {
		if (message instanceof GatewayIpReqMsg) {
			session.send(new GatewayIpRespMsg(new String[] { session.socket.getLocalAddress().getHostName() },
					new int[] { session.socket.getLocalPort() }));
		} else if (message instanceof LoginReqMsg) {
			logIn(session, (LoginReqMsg) message);
		} else if (session.user == null) {
			System.err.println("Not logged in: " + message);
		} else if (message instanceof DataReqMsg) {
			answerData(session, (DataReqMsg) message);
		} else if (message instanceof MarketDataReqMsg) {
			session.marketData = true;
		} else if (message instanceof KeepAliveMsg) {
			session.send(new ServerTimeMsg(((KeepAliveMsg) message).getClientTime(), new Date()));
		} else if (message instanceof ChangePasswordReqMsg) {
			changePassword(session, (ChangePasswordReqMsg) message);
		} else if (message instanceof AgreementStatusMsg) {
			if ("C".equals(((AgreementStatusMsg) message).getStatus())) {
				session.user.agreement = false;
			} else {
				session.close();
			}
		} else if (message instanceof LogoutReqMsg) {
			session.close();
		} else if (message instanceof QuoteResponseMsg) {
			dealing.quote(session, (QuoteResponseMsg) message);
		} else if (message instanceof QuoteCancelMsg) {
			dealing.cancelQuote(session, (QuoteCancelMsg) message);
		} else if (message instanceof CtTradeAddReqMsg) {
			dealing.trade(session.user.code, (CtTradeAddReqMsg) message);
		} else if (message instanceof TradeAddBatchMsg) {
			dealing.tradeBatch(session, session.user.code, (TradeAddBatchMsg) message);
		} else if (message instanceof OrderAddMsg) {
			dealing.addOrder(session.user.code, (OrderAddMsg) message);
		} else if (message instanceof OrderModifyMsg) {
			dealing.modifyOrder((OrderModifyMsg) message);
		} else if (message instanceof OrderCancelMsg) {
			dealing.cancelOrder(session.user.code, (OrderCancelMsg) message);
		} else if (message instanceof MarginOutReqMsg) {
			dealing.marginOut(session.user.code, (MarginOutReqMsg) message);
		}
	}

	/**
	 * Logs the user in (or in again): the company, type, code and password must be those of a user of the data, who
	 * must not be suspended; an agreement left to sign is asked for. Another session of the user is told of the
	 * duplicate login (a relogin simply replaces it) and closed.
	 */
	private void logIn(final Session session, final LoginReqMsg login) {
		final GatewayData.User user = data.getUser(login.getUserType(), login.getUserCode());
		final short rtn = user == null || !data.getCompany().equals(login.getCoCode())
				|| !user.password.equals(login.getLoginPassword()) ? WRONG_LOGIN
				: user.suspended ? SUSPENDED : user.agreement ? AGREEMENT_TO_SIGN : 0;
		if (rtn == 0 || rtn == AGREEMENT_TO_SIGN) {
			for (final Session other : sessions) {
				if (other != session && other.user == user) {
					if (!(login instanceof ReloginReqMsg)) {
						other.send(new DuplicateLoginMsg(login.getCoCode(), user.code, user.type));
					}
					other.user = null;
					other.close();
				}
			}
			session.user = user;
		}
		if (login instanceof ReloginReqMsg) {
			session.send(new ReloginRespMsg(login.getCoCode(), login.getUserCode(), login.getUserType(),
					Short.valueOf(rtn)));
		} else {
			session.send(new LoginRespMsg(login.getCoCode(), login.getUserCode(), login.getUserType(), Short.valueOf(rtn),
					"GW-" + session.socket.getLocalPort(), Boolean.valueOf(user != null && user.agreement), Boolean.FALSE));
		}
	}

	/** The system parameters (type 1000) or the user's records of the data type asked for, active or of the past. */
	private void answerData(final Session session, final DataReqMsg request) {
		final short dataType = request.getDataType().shortValue();
		if (dataType == 1000) {
			final Map<String, String> params = data.getParams();
			session.send(new SystemParamListMsg(request.getCoCode(), request.getUserCode(), request.getUserType(),
					params.keySet().toArray(new String[0]), params.values().toArray(new String[0])));
		} else {
			final Boolean active = Boolean.valueOf(request.getFromDate() == null);
			session.send(new TradeListMsg(request.getCoCode(), request.getUserCode(), request.getUserType(),
					request.getDataType(), active, data.getRecords(session.user, dataType, active,
					request.getFromDate(), request.getToDate())));
			if (dataType == 1200) { // the binary options of the rates, which the station never asks for
				session.send(new TradeListMsg(request.getCoCode(), request.getUserCode(), request.getUserType(),
						Short.valueOf((short) 1305), active,
						data.getRecords(session.user, (short) 1305, active, null, null)));
			}
		}
	}

	/** Keeps the new login password when the old one is right and the new one of a length the parameters allow. */
	private void changePassword(final Session session, final ChangePasswordReqMsg change) {
		final GatewayData.User user = session.user;
		final Map<String, String> params = data.getParams();
		final String sizes = ("C".equals(user.type) ? "Ct" : "Ae") + "_pwd_";
		final int length = change.getNewPassword() == null ? 0 : change.getNewPassword().length();
		final short rtn = !"L".equals(change.getPasswordType()) || !user.password.equals(change.getOldPassword())
				? WRONG_OLD_PASSWORD : length < Integer.parseInt(params.get(sizes + "min_size"))
						|| length > Integer.parseInt(params.get(sizes + "max_size")) ? NEW_PASSWORD_REFUSED : 0;
		if (rtn == 0) {
			user.password = change.getNewPassword();
		}
		session.send(new ChangePasswordRespMsg(change.getCoCode(), user.code, user.type, change.getPasswordType(),
				Short.valueOf(rtn)));
	}

	/**
	 * Sends the records of the client to each session whose user sees the client, as active data (margin-out
	 * records as inactive data: active ones would tell the station its login is ready).
	 */
	void publish(final String cltCode, final short dataType, final Object... records) {
		for (final Session session : sessions) {
			final GatewayData.User user = session.user;
			if (user != null && data.sees(user, cltCode)) {
				session.send(new TradeListMsg(data.getCompany(), user.code, user.type, Short.valueOf(dataType),
						Boolean.valueOf(dataType != 1308), Arrays.asList(records)));
			}
		}
	}

	/**
	 * Moves the rates and sends them to each session that asked for market data; then the dealing fills the orders
	 * reached, settles the options expired, decides on the margin outs waiting and values the open positions.
	 */
	private void tick() {
		final List<Object> rates = data.tick();
		for (final Session session : sessions) {
			final GatewayData.User user = session.user;
			if (session.marketData && user != null) {
				session.send(new TradeListMsg(data.getCompany(), user.code, user.type, Short.valueOf((short) 1200),
						Boolean.TRUE, rates));
			}
		}
		try {
			dealing.tick();
		} catch (final Exception e) {
			System.err.println("Cannot deal at the tick: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Starts the stand-in: {@code GatewayServer [port] [name=value ...]}, port 9001 by default (the server of
	 * {@code profile}); each name=value overrides a system parameter of the data file (e.g. Ct_price_mode=HTTP).
	 */
	public static void main(final String[] args) throws IOException {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			params.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		}
		final int port = new GatewayServer(params).start(args.length > 0 ? Integer.parseInt(args[0]) : 9001);
		System.out.println("Trading gateway stand-in listening on localhost:" + port);
	}
}
