package com.evdatia.rinex.feed.server;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the market data feed server (MDFS, an outside server) the Chart Station reads its live rates from, on
 * localhost only. Every second each rate of feed/mdfs-rates.txt moves by a small random step and each connected
 * client gets its update, a binary frame (a 4-byte length, then in the field codec: rate code, decimal places, spread
 * group, bid, ask, high bid, high ask, low bid, low ask and the time of the quote); a new client gets every rate at once.
 */
public final class MarketDataFeedServer {

	/** One rate of the data file and where it has moved to since. */
	private static final class Rate {
		private String code;
		private short decimals;
		private short spreadGroup;
		private BigDecimal spread;
		private BigDecimal bid;
		private BigDecimal highBid;
		private BigDecimal lowBid;
		private Date time;
	}

	private final List<Rate> rates = new ArrayList<Rate>();
	private final List<DataOutputStream> clients = new ArrayList<DataOutputStream>();
	private final Random random = new Random();
	private ServerSocket serverSocket;
	private Timer timer;

	/** Loads the rates of the data file from the class path. */
	public MarketDataFeedServer() throws IOException {
		final BufferedReader reader = new BufferedReader(new InputStreamReader(
				MarketDataFeedServer.class.getClassLoader().getResourceAsStream("feed/mdfs-rates.txt"), "UTF-8"));
		try {
			for (String line; (line = reader.readLine()) != null;) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					final String[] fields = line.trim().split("\\s+");
					final Rate rate = new Rate();
					rate.code = fields[0];
					rate.decimals = Short.parseShort(fields[1]);
					rate.spreadGroup = Short.parseShort(fields[2]);
					rate.bid = new BigDecimal(fields[3]);
					rate.spread = new BigDecimal(fields[4]).subtract(rate.bid);
					rate.highBid = rate.bid;
					rate.lowBid = rate.bid;
					rate.time = new Date();
					rates.add(rate);
				}
			}
		} finally {
			reader.close();
		}
	}

	/** Starts listening on the port of localhost (0: any free port) and moving the rates; returns the port. */
	public synchronized int start(final int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		final Thread acceptor = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "MarketDataFeedServer-Acceptor");
		acceptor.start();
		timer = new Timer("MarketDataFeedServer-Rates");
		timer.schedule(new TimerTask() {
			public void run() {
				move();
			}
		}, 1000L, 1000L);
		return serverSocket.getLocalPort();
	}

	public synchronized void stop() throws IOException {
		timer.cancel();
		serverSocket.close();
		for (final DataOutputStream client : clients) {
			client.close();
		}
		clients.clear();
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				System.out.println("Client from port " + socket.getPort());
				final DataOutputStream client = new DataOutputStream(socket.getOutputStream());
				synchronized (this) {
					clients.add(client);
					for (final Rate rate : rates) {
						send(client, frame(rate));
					}
				}
			} catch (final IOException e) {
				if (!serverSocket.isClosed()) {
					System.err.println("Cannot accept: " + e);
				}
			}
		}
	}

	/** Each rate moves by up to five points either way, and every client hears of it. */
	private synchronized void move() {
		for (final Rate rate : rates) {
			rate.bid = rate.bid.add(BigDecimal.valueOf(random.nextInt(11) - 5, rate.decimals));
			rate.highBid = rate.highBid.max(rate.bid);
			rate.lowBid = rate.lowBid.min(rate.bid);
			rate.time = new Date();
			final byte[] frame = frame(rate);
			for (final DataOutputStream client : new ArrayList<DataOutputStream>(clients)) {
				send(client, frame);
			}
		}
	}

	/** Sends the frame; a client that cannot take it is dropped. */
	private void send(final DataOutputStream client, final byte[] frame) {
		try {
			client.writeInt(frame.length);
			client.write(frame);
			client.flush();
		} catch (final IOException e) {
			clients.remove(client);
			System.out.println("Client gone: " + e.getMessage());
		}
	}

	private static byte[] frame(final Rate rate) {
		final ByteBuffer buffer = ByteBuffer.allocate(256);
		BufferFieldCodec.write(rate.code, buffer);
		BufferFieldCodec.write(Short.valueOf(rate.decimals), buffer);
		BufferFieldCodec.write(Short.valueOf(rate.spreadGroup), buffer);
		for (final BigDecimal bid : new BigDecimal[] { rate.bid, rate.highBid, rate.lowBid }) {
			BufferFieldCodec.write(bid, buffer);
			BufferFieldCodec.write(bid.add(rate.spread), buffer);
		}
		BufferFieldCodec.write(rate.time, buffer);
		final byte[] frame = new byte[buffer.position()];
		System.arraycopy(buffer.array(), 0, frame, 0, frame.length);
		return frame;
	}

	/** Starts the stand-in on the port given (default 9244, the port of mdfs.server in cs-ct-profile.properties). */
	public static void main(final String[] args) throws IOException {
		final int port = new MarketDataFeedServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 9244);
		System.out.println("Market data feed stand-in listening on localhost:" + port);
	}
}
