package com.evdatia.rinex.fo.server.ce;

import com.evdatia.common.io.buffer.codec.ByteBufferCodec;
import com.evdatia.common.net.codec.message.MessageCodec;
import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.chart.common.msg.ce.CeArchivedTickDataReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeArchivedTickDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetFrozenHistoricDataReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetFrozenHistoricDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetInitHistoricDataReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetInitHistoricDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeInitDataEndAckMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeInitDataEndSynMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeLoginReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeLoginResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeMsg;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.msg.session.HeartbeatReqMsg;
import com.evdatia.rinex.fo.common.msg.session.HeartbeatResMsg;
import com.evdatia.rinex.fo.server.ce.remoting.core.service.ChartEngineService;

import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Stand-in for the Rinex chart engine, the server the chart station reads its chart data from. It listens on
 * localhost only, on one port for both protocols the station speaks: the binary socket of the chart engine messages
 * (login, heartbeat, start data, history and stored ticks) and, for connections that begin with an HTTP request,
 * the Hessian {@link ChartEngineService}. Its answers are computed from the requests and its data file: the
 * one-minute bid closes of a few rates, from which it builds the bars of every time scale.
 */
public class ChartEngineServer implements ChartEngineService {

	/** The path of the Hessian service, as the trading station builds it. */
	public static final String SERVICE_PATH = "/chart-engine-http/remoting/ChartEngineService";

	private static final long MINUTE = 60000L;
	private static final Map<String, Integer> SCALE_MINUTES = new HashMap<String, Integer>();
	static {
		final String[] codes = { "M01", "M05", "M15", "M30", "H01", "H02", "H04", "H08", "D01", "W01", "MN1" };
		final int[] minutes = { 1, 5, 15, 30, 60, 120, 240, 480, 1440, 10080, 43200 };
		for (int i = 0; i < codes.length; i++) {
			SCALE_MINUTES.put(codes[i], Integer.valueOf(minutes[i]));
		}
	}

	/** One rate of the data file: the time of its first minute, its decimals, spread and bid closes. */
	private static final class Rate {
		private long start;
		private int decimals;
		private BigDecimal spread;
		private BigDecimal[] closes;
	}

	/** One bar: its time and the bid open, high, low and close. */
	private static final class Bar {
		private final long time;
		private final BigDecimal[] bid;

		Bar(final long time, final BigDecimal open, final BigDecimal close) {
			this.time = time;
			this.bid = new BigDecimal[] { open, open.max(close), open.min(close), close };
		}

		void add(final BigDecimal close) {
			bid[1] = bid[1].max(close);
			bid[2] = bid[2].min(close);
			bid[3] = close;
		}
	}

	private final Map<String, Rate> rates = new HashMap<String, Rate>();
	private final List<String> companies;
	private final MessageCodec codec = new MessageCodec();
	private ServerSocket serverSocket;
	private HttpServer httpServer;

	/** Loads the data file of the stand-in from the class path. */
	public ChartEngineServer() throws IOException {
		final Properties data = new Properties();
		final InputStream in = ChartEngineServer.class.getResourceAsStream("chart-engine-data.properties");
		try {
			data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		companies = Arrays.asList(data.getProperty("companies").split(","));
		final SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		for (final String code : data.getProperty("rates").split(",")) {
			final Rate rate = new Rate();
			try {
				rate.start = iso.parse(data.getProperty(code + ".start")).getTime();
			} catch (final ParseException e) {
				throw new IOException("Bad start time of " + code, e);
			}
			rate.decimals = Integer.parseInt(data.getProperty(code + ".decimals"));
			rate.spread = new BigDecimal(data.getProperty(code + ".spread"));
			final String[] closes = data.getProperty(code + ".closes").trim().split("\\s+");
			rate.closes = new BigDecimal[closes.length];
			for (int i = 0; i < closes.length; i++) {
				rate.closes[i] = new BigDecimal(closes[i]);
			}
			rates.put(code, rate);
		}
	}

	/** Starts listening on the port of localhost (0: any free port) and returns the port. */
	public synchronized int start(final int port) throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final HessianSkeleton skeleton = new HessianSkeleton(this, ChartEngineService.class);
		httpServer.createContext(SERVICE_PATH, new HttpHandler() {
			public void handle(final HttpExchange exchange) throws IOException {
				final ByteArrayOutputStream reply = new ByteArrayOutputStream();
				try {
					skeleton.invoke(exchange.getRequestBody(), reply);
					exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
					exchange.sendResponseHeaders(200, reply.size());
					reply.writeTo(exchange.getResponseBody());
				} catch (final Exception e) {
					exchange.sendResponseHeaders(500, -1);
				} finally {
					exchange.close();
				}
			}
		});
		httpServer.start();
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		final Thread acceptor = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "ChartEngineServer-Acceptor");
		acceptor.start();
		return serverSocket.getLocalPort();
	}

	public synchronized void stop() throws IOException {
		if (serverSocket != null) {
			serverSocket.close();
			httpServer.stop(0);
		}
	}

	public String requestTest(final String text) {
		return text;
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				final Thread session = new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}, "ChartEngineServer-" + socket.getPort());
				session.setDaemon(true);
				session.start();
			} catch (final IOException e) {
				if (!serverSocket.isClosed()) {
					System.err.println("Cannot accept: " + e);
				}
			}
		}
	}

	/** Serves one connection: an HTTP request goes on to the Hessian service, anything else speaks the messages. */
	private void serve(final Socket socket) {
		try {
			final BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
			in.mark(4);
			final byte[] head = new byte[4];
			final int read = new DataInputStream(in).read(head);
			in.reset();
			if (read == 4 && new String(head, StandardCharsets.US_ASCII).matches("[A-Z]{4}")) {
				relay(socket, in);
				return;
			}
			final DataInputStream messages = new DataInputStream(in);
			final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			while (true) {
				final BaseMsg1 answer = answer(codec.decode(messages));
				if (answer != null) {
					codec.encode(buffer(answer), out);
				}
			}
		} catch (final EOFException closed) {
			// the client went away
		} catch (final IOException e) {
			System.err.println("Connection ended: " + e);
		} finally {
			try {
				socket.close();
			} catch (final IOException e) {
				// closing anyway
			}
		}
	}

	private static ByteBuffer buffer(final BaseMsg1 message) {
		if (message instanceof HeartbeatResMsg) {
			return ((HeartbeatResMsg) message).getBuffer();
		}
		return ((CeMsg) message).getBuffer();
	}

	/** Passes an HTTP connection on to the Hessian service's server and back. */
	private void relay(final Socket client, final InputStream in) throws IOException {
		final Socket http = new Socket(InetAddress.getLoopbackAddress(), httpServer.getAddress().getPort());
		final Thread back = new Thread(new Runnable() {
			public void run() {
				pump(http, client);
			}
		});
		back.setDaemon(true);
		back.start();
		final OutputStream toHttp = http.getOutputStream();
		final byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			toHttp.write(chunk, 0, n);
			toHttp.flush();
		}
		http.shutdownOutput();
		try {
			back.join();
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		http.close();
	}

	private static void pump(final Socket from, final Socket to) {
		try {
			final InputStream in = from.getInputStream();
			final OutputStream out = to.getOutputStream();
			final byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0;) {
				out.write(chunk, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (final IOException e) {
			// one side closed
		}
	}

	/** The answer to a message, computed from it and the data; null when it needs none. */
	BaseMsg1 answer(final BaseMsg1 message) {
		System.out.println("Received " + message);
		if (message instanceof CeLoginReqMsg) {
			final CeLoginReqMsg login = (CeLoginReqMsg) message;
			final short rtn = (short) (companies.contains(login.getCoCode()) ? 0 : 1);
			return new CeLoginResMsg(login.getCoCode(), login.getUserCode(), login.getUserType(), Short.valueOf(rtn));
		} else if (message instanceof HeartbeatReqMsg) {
			final HeartbeatReqMsg beat = (HeartbeatReqMsg) message;
			return new HeartbeatResMsg(beat.getCoCode(), beat.getUserCode(), beat.getUserType(), beat.getClientTime(),
					new Date());
		} else if (message instanceof CeInitDataEndSynMsg) {
			final CeInitDataEndSynMsg syn = (CeInitDataEndSynMsg) message;
			return new CeInitDataEndAckMsg(syn.getCoCode(), syn.getUserCode(), syn.getUserType());
		} else if (message instanceof CeGetInitHistoricDataReqMsg) {
			final CeGetInitHistoricDataReqMsg req = (CeGetInitHistoricDataReqMsg) message;
			final List<Bar> bars = bars(req.getRateCode(), req.getTimeScaleCode());
			final int last = bars.size() - 1;
			final int from = Math.max(0, last - (req.getRecordLimit() == null ? last : req.getRecordLimit().intValue()));
			final Rate rate = rates.get(req.getRateCode());
			// a rate the engine has no data of has no bars, as of now
			final Date snapshot = rate == null ? new Date() : new Date(rate.start + rate.closes.length * MINUTE);
			return new CeGetInitHistoricDataResMsg(req.getRequestId(),
					encode(req.getRateCode(), req.getTimeScaleCode(), bars.subList(from, Math.max(from, last))),
					encode(req.getRateCode(), req.getTimeScaleCode(), bars.subList(Math.max(0, last), bars.size())), snapshot);
		} else if (message instanceof CeGetFrozenHistoricDataReqMsg) {
			final CeGetFrozenHistoricDataReqMsg req = (CeGetFrozenHistoricDataReqMsg) message;
			final List<Bar> finished = new ArrayList<Bar>();
			final List<Bar> bars = bars(req.getRateCode(), req.getTimeScaleCode());
			for (final Bar bar : bars.subList(0, Math.max(0, bars.size() - 1))) {
				if (bar.time < req.getFrozenRecordTime().getTime()) {
					finished.add(bar);
				}
			}
			return new CeGetFrozenHistoricDataResMsg(req.getRequestId(), req.getFrozenRecordTime(),
					encode(req.getRateCode(), req.getTimeScaleCode(), finished));
		} else if (message instanceof CeArchivedTickDataReqMsg) {
			return ticks(ByteBuffer.wrap(((CeArchivedTickDataReqMsg) message).getData()));
		}
		return null;
	}

	/** The bars of the rate at the time scale, oldest first. */
	private List<Bar> bars(final String rateCode, final String timeScaleCode) {
		final List<Bar> bars = new ArrayList<Bar>();
		final Rate rate = rates.get(rateCode);
		final Integer minutes = SCALE_MINUTES.get(timeScaleCode);
		if (rate == null || minutes == null) {
			return bars;
		}
		final long size = minutes.intValue() * MINUTE;
		Bar bar = null;
		for (int i = 0; i < rate.closes.length; i++) {
			final long time = (rate.start + i * MINUTE) / size * size;
			if (bar == null || bar.time != time) {
				bar = new Bar(time, rate.closes[i == 0 ? 0 : i - 1], rate.closes[i]);
				bars.add(bar);
			} else {
				bar.add(rate.closes[i]);
			}
		}
		return bars;
	}

	/** The bars in the layout the chart station reads: rate, time scale, time, bid and ask open, high, low, close. */
	private byte[] encode(final String rateCode, final String timeScaleCode, final List<Bar> bars) {
		final BigDecimal spread = rates.containsKey(rateCode) ? rates.get(rateCode).spread : BigDecimal.ZERO;
		final ByteBuffer buffer = ByteBuffer.allocate(256 + bars.size() * 160);
		for (final Bar bar : bars) {
			BufferFieldCodec.write(rateCode, buffer);
			BufferFieldCodec.write(timeScaleCode, buffer);
			BufferFieldCodec.write(new Date(bar.time), buffer);
			for (final BigDecimal price : bar.bid) {
				BufferFieldCodec.write(price, buffer);
			}
			for (final BigDecimal price : bar.bid) {
				BufferFieldCodec.write(price.add(spread), buffer);
			}
		}
		return Arrays.copyOf(buffer.array(), buffer.position());
	}

	/** The stored ticks asked for: one at the end of each minute, the latest before the time asked for, oldest first. */
	private CeArchivedTickDataResMsg ticks(final ByteBuffer request) {
		final String rateCode = BufferFieldCodec.readString(request);
		final Date before = BufferFieldCodec.readDate(request);
		final Integer limit = BufferFieldCodec.readVarInt(request);
		final Rate rate = rates.get(rateCode);
		final List<Integer> minutes = new ArrayList<Integer>();
		for (int i = rate == null ? -1 : rate.closes.length - 1; i >= 0; i--) {
			final long time = rate.start + i * MINUTE + MINUTE - 1000L;
			if ((before == null || time < before.getTime()) && (limit == null || minutes.size() < limit.intValue())) {
				minutes.add(0, Integer.valueOf(i));
			}
		}
		final ByteBuffer buffer = ByteBuffer.allocate(64 + minutes.size() * 80);
		for (final Integer i : minutes) {
			ByteBufferCodec.writeString(rateCode, buffer);
			ByteBufferCodec.writePrice(rate.closes[i.intValue()], buffer);
			ByteBufferCodec.writePrice(rate.closes[i.intValue()].add(rate.spread), buffer);
			ByteBufferCodec.writeTime(new Date(rate.start + i.intValue() * MINUTE + MINUTE - 1000L), buffer);
		}
		return new CeArchivedTickDataResMsg(Arrays.copyOf(buffer.array(), buffer.position()));
	}

	/** Starts the stand-in on the port given (default 48080, the port of cs-ct-profile.properties). */
	public static void main(final String[] args) throws IOException {
		final int port = new ChartEngineServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 48080);
		System.out.println("Chart engine stand-in listening on localhost:" + port);
	}
}
