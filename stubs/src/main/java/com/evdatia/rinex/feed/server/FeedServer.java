package com.evdatia.rinex.feed.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the news feed, the HTTP rate feed and the statement server the station reads (outside servers), on
 * localhost only.
 * {@code /rss} answers an RSS 2.0 channel of the items of feed/news.txt; {@code /rates?spot=&highlow=} the rates of
 * feed/rates.txt, each moving a little every second, in the lines RateFetcher reads: the spot rates changed after
 * {@code spot} and the day's highs and lows changed after {@code highlow} (times in milliseconds); {@code /statement}
 * the statements of StatementHandler.
 */
public final class FeedServer {

	private static final long started = System.currentTimeMillis();

	private static final Map<String, BigDecimal[]> highLows = new HashMap<String, BigDecimal[]>();

	private static final Map<String, Long> highLowTimes = new HashMap<String, Long>();

	private FeedServer() {
	}

	/** Starts the feeds on the port given (8081 by default). */
	public static void main(final String[] args) throws IOException {
		final int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081).getAddress().getPort();
		System.out.println("Feeds at http://localhost:" + port + "/rss and http://localhost:" + port + "/rates"
				+ ", statements at http://localhost:" + port + "/statement");
	}

	/** Starts the feeds and the statement server on the port (0: a free one). */
	public static HttpServer start(final int port) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/rss", new HttpHandler() {
			public void handle(final HttpExchange exchange) throws IOException {
				answer(exchange, "application/rss+xml", news());
			}
		});
		server.createContext("/rates", new HttpHandler() {
			public void handle(final HttpExchange exchange) throws IOException {
				answer(exchange, "text/plain", rates(parameter(exchange, "spot"), parameter(exchange, "highlow")));
			}
		});
		server.createContext("/statement", new StatementHandler());
		server.start();
		return server;
	}

	private static long parameter(final HttpExchange exchange, final String name) {
		final String query = exchange.getRequestURI().getQuery();
		if (query != null) {
			for (final String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return Long.parseLong(pair.substring(name.length() + 1));
				}
			}
		}
		return 0;
	}

	private static void answer(final HttpExchange exchange, final String type, final String body) throws IOException {
		final byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		final OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static List<String[]> lines(final String file, final String separator) throws IOException {
		final List<String[]> lines = new ArrayList<String[]>();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(
				FeedServer.class.getClassLoader().getResourceAsStream("feed/" + file), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					lines.add(line.trim().split(separator));
				}
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	private static String news() throws IOException {
		final StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
				+ "<title>Rinex Market News</title><link>http://localhost/news</link><description>Stand-in news</description>");
		int n = 0;
		for (final String[] item : lines("news.txt", "\\|")) {
			rss.append("<item><title>").append(xml(item[0])).append("</title><link>http://localhost/news/").append(++n)
					.append("</link><description>").append(xml(item[1])).append("</description><pubDate>")
					.append(new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", java.util.Locale.ENGLISH)
							.format(new java.util.Date(started)))
					.append("</pubDate></item>");
		}
		return rss.append("</channel></rss>\n").toString();
	}

	private static String xml(final String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Each rate moves once a second by up to ten points around its base, the same way for every client. */
	private static synchronized String rates(final long spotSince, final long highLowSince) throws IOException {
		final long tick = System.currentTimeMillis() / 1000 * 1000;
		final StringBuilder answer = new StringBuilder();
		for (final String[] rate : lines("rates.txt", "\\s+")) {
			final int dps = Integer.parseInt(rate[3]);
			final BigDecimal move = BigDecimal.valueOf(Math.round(10 * Math.sin(tick / 7000.0 + rate[0].hashCode())), dps);
			final BigDecimal bid = new BigDecimal(rate[1]).add(move);
			final BigDecimal ask = new BigDecimal(rate[2]).add(move);
			BigDecimal[] hl = highLows.get(rate[0]);
			if (hl == null || bid.compareTo(hl[0]) > 0 || bid.compareTo(hl[2]) < 0) {
				hl = hl == null ? new BigDecimal[] { bid, ask, bid, ask }
						: bid.compareTo(hl[0]) > 0 ? new BigDecimal[] { bid, ask, hl[2], hl[3] }
								: new BigDecimal[] { hl[0], hl[1], bid, ask };
				highLows.put(rate[0], hl);
				highLowTimes.put(rate[0], Long.valueOf(tick));
			}
			if (tick > spotSince) {
				answer.append("S ").append(rate[0]).append(' ').append(bid).append(' ').append(ask).append(' ').append(tick)
						.append('\n');
			}
			if (highLowTimes.get(rate[0]).longValue() > highLowSince) {
				answer.append("H ").append(rate[0]).append(' ').append(hl[0]).append(' ').append(hl[1]).append(' ')
						.append(hl[2]).append(' ').append(hl[3]).append(' ').append(highLowTimes.get(rate[0])).append('\n');
			}
		}
		return answer.toString();
	}
}
