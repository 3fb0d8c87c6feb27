/*
 * Runs a JDK HttpServer on a loopback port and drives the news and rate processors against it
 * through the shared session. Each test registers a context whose handler records the query string
 * and returns a fixed body. The processors are started by session status changes and data answers
 * fed through Station. The test then polls, through the news store listener or the kept RateVo,
 * until the served values arrive. The after-method puts the rate processor, price mode, session
 * status and listener back and stops the server.
 */
package com.evdatia.rinex.fo.client.ts.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.NewsCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.connection.NewsChannelListener;
import com.evdatia.rinex.fo.client.ts.ui.trading.NewsFrame;
import com.evdatia.rinex.fo.client.ts.vo.NewsChannelVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The news processor polls the RSS feeds into the news store, the rate processor the HTTP rate feed into the rates. */
public class FeedProcessorsTest implements NewsChannelListener {

	private HttpServer server;

	/**
	 * Handlers run on the server's threads while the test thread reads the list, so a
	 * copy-on-write list serves both without locking.
	 */
	private final List<String> queries = new CopyOnWriteArrayList<String>();

	/**
	 * Written on the thread that delivers news events and read by the polling test thread, hence
	 * volatile.
	 */
	private volatile NewsChannelVo updated;

	public void onChannelChanged(final NewsChannelVo channel, final String operation) {
		// Only UPDATE events for channels that already have a title are kept; any other event
		// leaves updated as it was.
		if ("UPDATE".equals(operation) && channel.getTitle() != null) {
			updated = channel;
		}
	}

	private void serve(final String path, final String contentType, final String body) {
		server.createContext(path, new HttpHandler() {
			public void handle(final HttpExchange exchange) throws IOException {
				// String.valueOf records a request with no query as the text null instead of
				// failing.
				queries.add(String.valueOf(exchange.getRequestURI().getQuery()));
				final byte[] bytes = body.getBytes("UTF-8");
				exchange.getResponseHeaders().add("Content-Type", contentType);
				// The declared length is the UTF-8 byte count rather than the character count, so
				// the client reads exactly the body.
				exchange.sendResponseHeaders(200, bytes.length);
				final OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
	}

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, read back later through getAddress; a backlog
		// of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.start();
		Station.logIn("C", "C1", false);
	}

	@After
	public void stop() {
		// Resetting the rate processor and price mode, and sending status 14 to the session, keeps
		// one test's processors from running on into the next.
		RateProcessor.configure(false, null, 100);
		Station.params("Ct_price_mode", "SOCKET");
		Station.SC.updateStatus(14);
		NewsCache.getInstance().removeChannelListener(this);
		server.stop(0);
	}

	private static void await(final boolean[] done, final Runnable check) throws InterruptedException {
		// Up to 80 rounds of 100 ms, about eight seconds. done is a one-element array so that the
		// anonymous check can set it, and the caller asserts it afterwards.
		for (int i = 0; i < 80 && !done[0]; i++) {
			check.run();
			Thread.sleep(100);
		}
	}

	@Test
	public void rssDocumentReachesTheNewsStore() throws Exception {
		serve("/rss", "application/rss+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
				+ "<title>Market News</title><link>http://localhost/</link><description>News</description>"
				+ "<item><title>Rates steady</title><link>http://localhost/1</link><description>Quiet day</description>"
				+ "</item></channel></rss>");
		NewsChannelProcessor.getInstance(); // the station's news processor, with the feeds of the profile
		final NewsChannelVo channel = new NewsChannelVo();
		channel.setLink("http://127.0.0.1:" + server.getAddress().getPort() + "/rss");
		NewsCache.getInstance().putChannel(channel);
		NewsCache.getInstance().addChannelListener(this);
		// The window exists before the feed is read, so its title can follow the store's change
		// below.
		final NewsFrame window = new NewsFrame(null, Station.messages(), Station.SC);

		Station.SC.updateStatus(12); // logged in: the processor reads the feeds
		final boolean[] done = new boolean[1];
		await(done, new Runnable() {
			public void run() {
				// Only an update equal to this test's channel ends the wait, not one for another
				// feed.
				done[0] = updated != null && updated.equals(channel);
			}
		});
		assertTrue("no news from " + channel.getLink(), done[0]);
		assertEquals("Market News", updated.getTitle());
		// The served document has no language element, yet the channel is expected to get the
		// language E.
		assertEquals("E", updated.getLanguage());
		assertEquals("Rates steady", updated.getNewsItems().get(0).getTitle());
		assertEquals("Quiet day", updated.getNewsItems().get(0).getDescription());
		// The processor is expected to add client and site parameters to the feed URL's query.
		assertTrue(queries.contains("CLIENT=HTS&SITE=HNZ_MT4"));
		// The window title changes apart from the store event, so it is polled for up to five
		// seconds.
		for (int i = 0; i < 50 && !"News (1)".equals(window.getTitle()); i++) {
			Thread.sleep(100);
		}
		assertEquals("News (1)", window.getTitle()); // the channel read shows its items
	}

	@Test
	public void httpRateAnswerReachesTheRateStore() throws Exception {
		final long now = System.currentTimeMillis();
		// Each line holds a record type, the rate code, prices and a millisecond time. S carries
		// bid and ask; H carries high bid, high ask, low bid and low ask, as the assertions below
		// read them.
		serve("/rates", "text/plain", "S EURUSD 1.2000 1.2002 " + now + "\nH EURUSD 1.2100 1.2102 1.1900 1.1902 " + now
				+ "\n");
		final ClientLink.ClientVo2 client = new ClientLink.ClientVo2();
		client.setCltCode("C1");
		client.setUserType("C");
		Station.data(1100, true, client);
		final ClientLink.RateVo2 rate = new ClientLink.RateVo2();
		rate.setRateCode("EURUSD");
		rate.setSpdGrp(Short.valueOf((short) 1));
		rate.setDps(Short.valueOf((short) 4));
		rate.setBid(new BigDecimal("1.1000"));
		rate.setAsk(new BigDecimal("1.1002"));
		rate.setHighBid(BigDecimal.ZERO);
		rate.setHighAsk(BigDecimal.ZERO);
		rate.setLowBid(BigDecimal.ZERO);
		rate.setLowAsk(BigDecimal.ZERO);
		// A time one minute before the time the served lines carry.
		rate.setLastUdt(new Date(now - 60000));
		Station.data(1200, true, rate);

		// The server's parameters ask for HTTP rates; the last data answer of the login starts them.
		Station.params("Ct_price_mode", "HTTP", "Ct_http_rate_url",
				"http://127.0.0.1:" + server.getAddress().getPort() + "/rates", "Ct_http_rate_polling_time", "100");
		Station.SC.updateStatus(12);
		Station.data(1308, true);

		// The RateVo is taken before polling and then checked for the served values, so the
		// processor must update this object in place.
		final RateVo kept = RateCache.getInstance().getRate("EURUSD");
		final boolean[] done = new boolean[1];
		await(done, new Runnable() {
			public void run() {
				// The wait ends on the H line's high bid of 1.2100, and the S line's bid is
				// checked after it.
				done[0] = new BigDecimal("1.2100").equals(kept.getHighBid());
			}
		});
		assertTrue("no rate from the feed, asked " + queries, done[0]);
		assertEquals(new BigDecimal("1.2000"), kept.getBid());
		assertEquals(new BigDecimal("1.1902"), kept.getLowAsk());
		// The first request is expected to carry both parameters at zero.
		assertEquals("spot=0&highlow=0", queries.get(0));
	}
}
