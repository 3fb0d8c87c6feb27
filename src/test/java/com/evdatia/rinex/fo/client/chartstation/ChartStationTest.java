/*
 * Starts the Chart Station through its main in test mode, with loopback server sockets playing the
 * chart engine and the market data feed. The first test reads the station's messages from its
 * engine socket and answers with login, acknowledgement and history messages. It also writes rate
 * updates to the feed socket, then checks the caches, the windows and the opened charts. The
 * second test puts two messages on the processor's queue and counts how many reach a chart
 * listener. Name-ascending order runs the start-up test first; both tests use the same singleton
 * caches and the ClientContextHolder.
 */
package com.evdatia.rinex.fo.client.chartstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evdatia.common.io.buffer.codec.ByteBufferCodec;
import com.evdatia.common.net.codec.message.MessageCodec;
import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.chart.common.msg.ce.CeArchivedTickDataReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeArchivedTickDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetInitHistoricDataReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetInitHistoricDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeInitDataEndAckMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeInitDataEndSynMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeLoginReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeLoginResMsg;
import com.evdatia.rinex.fo.client.cs.Charts;
import com.evdatia.rinex.fo.client.cs.chartframe.ChartInternalFrame;
import com.evdatia.rinex.fo.client.cs.data.general.Tick;
import com.evdatia.rinex.fo.client.cs.engine.ClientContextHolder;
import com.evdatia.rinex.fo.client.cs.feed.observer.RateSubscription;
import com.evdatia.rinex.fo.client.cs.listener.ChartListener;
import com.evdatia.rinex.fo.client.cs.processor.ChartStationProcessor;
import com.evdatia.rinex.fo.client.cs.ui.ChartFrameBase;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.client.cs.ui.dialog.ChartOptionsDialog;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.chart.station.model.ChartRequest;

import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The Chart Station as its main starts it in test mode, with a chart engine and a market data feed on this machine
 * (the ports of cs-ct-profile.properties); then the processor of its connection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChartStationTest {

	/**
	 * Polls every 20 ms for up to five seconds, then asserts once more. A condition that turns
	 * true at the deadline still passes, and a false one fails with the given message.
	 */
	private static void await(final String what, final Condition condition) throws InterruptedException {
		final long end = System.currentTimeMillis() + 5000;
		while (!condition.holds() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(what, condition.holds());
	}

	/**
	 * Each wait supplies its check as an anonymous class.
	 */
	private interface Condition {
		boolean holds();
	}

	/**
	 * Returns the first visible window of the type among all of the application's windows, or null
	 * when none is showing.
	 */
	private static <T> T window(final Class<T> type) {
		for (final Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isVisible()) {
				return type.cast(window);
			}
		}
		return null;
	}

	/** A rate update of the feed: code, decimals, spread group, bid, ask, highs, lows and time. */
	private static void sendRate(final DataOutputStream out, final String rateCode) throws Exception {
		// The fields go in the order the feed reads them: code, decimals 4, spread group 3, then
		// bid 1.1000, ask 1.1002, two highs, two lows and the time.
		final ByteBuffer buffer = ByteBuffer.allocate(512);
		BufferFieldCodec.write(rateCode, buffer);
		BufferFieldCodec.write(Short.valueOf((short) 4), buffer);
		BufferFieldCodec.write(Short.valueOf((short) 3), buffer);
		for (final String price : Arrays.asList("1.1000", "1.1002", "1.1050", "1.1052", "1.0950", "1.0952")) {
			BufferFieldCodec.write(new BigDecimal(price), buffer);
		}
		BufferFieldCodec.write(new Date(7000000L), buffer);
		// A four-byte length goes first, then only the bytes the codec wrote, not the whole
		// 512-byte buffer.
		out.writeInt(buffer.position());
		out.write(buffer.array(), 0, buffer.position());
		out.flush();
	}

	@Test
	public void a_mainStartsTheChartStationInTestModeWithTheChartsItNames() throws Exception {
		// Saved because -localKey=en may change the default locale; the finally block restores it.
		final Locale locale = Locale.getDefault();
		// The sockets are bound before main runs, so the station's connections find them waiting;
		// a backlog of one is enough for a single peer each.
		final ServerSocket engine = new ServerSocket(48080, 1, InetAddress.getLoopbackAddress());
		final ServerSocket feed = new ServerSocket(9244, 1, InetAddress.getLoopbackAddress());
		try {
			// The instruments argument names two charts, each as time scale and rate code, with
			// the pairs split by ';'.
			ChartStation.main(new String[] { "-testingWithoutTradingStation=true", "-chartOpenedAtLeastOnce=false",
					"-instruments=M05,EURUSD;TIC,USDJPY", "-localKey=en" });
			// the test user is a client of the station, with its spread
			assertEquals("E00101", ClientCache.getInstance().getClient("CS-CT-TEST-USERCODE").getSpdCode());
			// Spread group 3 is the same group that sendRate writes for its rate.
			assertEquals(Short.valueOf((short) 2), SpreadCache.getInstance().getSpread("E00101", Short.valueOf((short) 3))
					.getSpdBid());

			// the feed's rates reach the rate store, and through the hub the tick store
			final Socket feedPeer = feed.accept();
			sendRate(new DataOutputStream(feedPeer.getOutputStream()), "EURUSD");
			await("the feed's rate", new Condition() {
				public boolean holds() {
					return ClientContextHolder.getInstance().getTicks("EURUSD") != null;
				}
			});
			// 1.1000 is the first price sendRate writes, the bid.
			assertEquals(new BigDecimal("1.1000"), RateCache.getInstance().getRate("EURUSD").getBid());

			// the station logs in to the engine as the test user and asks for the start data
			final Socket peer = engine.accept();
			final MessageCodec codec = new MessageCodec();
			final DataInputStream in = new DataInputStream(new BufferedInputStream(peer.getInputStream()));
			final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(peer.getOutputStream()));
			// The cast fails the test if the first message is anything but the login request.
			final CeLoginReqMsg login = (CeLoginReqMsg) codec.decode(in);
			assertEquals("CS-CT-TEST-USERCODE", login.getUserCode());
			assertEquals("CS-CT-TEST-USERTYPE", login.getUserType());
			// The synchronising message arrives before any login response is written, so the
			// station sends it without waiting for one.
			assertTrue(codec.decode(in) instanceof CeInitDataEndSynMsg);
			final ChartFrameBase station = window(ChartFrameBase.class);
			assertNotNull("the Chart Station window", station);
			assertEquals("Chart Station 1.0.10-rc7", station.getTitle());
			// With -chartOpenedAtLeastOnce=false, the options dialog is expected to be showing.
			assertNotNull("the options of a first opening", window(ChartOptionsDialog.class));

			// once the start data are acknowledged, the charts named open and ask for their data
			codec.encode(new CeLoginResMsg("HNZ", login.getUserCode(), login.getUserType(), Short.valueOf((short) 0))
					.getBuffer(), out);
			codec.encode(new CeInitDataEndAckMsg("HNZ", login.getUserCode(), login.getUserType()).getBuffer(), out);
			// The two data requests may arrive in either order, so both are read and the history
			// request is picked out by its type.
			final List<Object> requests = new ArrayList<Object>();
			requests.add(codec.decode(in));
			requests.add(codec.decode(in));
			final CeGetInitHistoricDataReqMsg history = (CeGetInitHistoricDataReqMsg) (requests
					.get(0) instanceof CeGetInitHistoricDataReqMsg ? requests.get(0) : requests.get(1));
			assertEquals("EURUSD", history.getRateCode());
			assertEquals("M05", history.getTimeScaleCode());
			assertTrue(requests.get(0) instanceof CeArchivedTickDataReqMsg
					|| requests.get(1) instanceof CeArchivedTickDataReqMsg);
			// The charts open on other threads, so the test polls until both exist and the first
			// menu is enabled.
			await("both charts, and the menus", new Condition() {
				public boolean holds() {
					return station.getChartCount() == 2 && station.getJMenuBar().getMenu(0).isEnabled();
				}
			});
			final List<String> charts = new ArrayList<String>();
			for (final JInternalFrame chart : station.getChartFrames()) {
				final ChartRequest request = ((ChartInternalFrame) chart).getChartRequest();
				charts.add(request.getTimeScaleCode() + " " + request.getRateCode());
			}
			// Sorting makes the comparison independent of the frames' order.
			Collections.sort(charts);
			assertEquals(Arrays.asList("M05 EURUSD", "TIC USDJPY"), charts);
			// each shows once it has its data: the engine's bars of the one, the feed's ticks of the other
			codec.encode(new CeGetInitHistoricDataResMsg(history.getRequestId(), new byte[0],
					Charts.bars("EURUSD", 0, "1.1000"), new Date()).getBuffer(), out);
			// A USDJPY rate update gives the tick chart its first data.
			sendRate(new DataOutputStream(feedPeer.getOutputStream()), "USDJPY");
			await("both charts shown", new Condition() {
				public boolean holds() {
					return station.getChartFrames()[0].isVisible() && station.getChartFrames()[1].isVisible();
				}
			});
			SessionController.getInstance().removeClientUpdateListener(station); // the closed window no longer follows the session
			// Disposing runs on the event thread, and invokeAndWait holds the test until it has
			// finished.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					window(ChartOptionsDialog.class).dispose();
					station.dispose();
				}
			});
			peer.close();
			feedPeer.close();
		} finally {
			engine.close();
			feed.close();
			Locale.setDefault(locale);
		}
	}

	/** Stored ticks of the rate, as the engine sends them: code, bid, ask and time of each. */
	private static CeArchivedTickDataResMsg ticks(final String rateCode, final long time) {
		// The 256-byte buffer is trimmed to the bytes written, so the message holds only the code,
		// the two prices and the time.
		final ByteBuffer buffer = ByteBuffer.allocate(256);
		ByteBufferCodec.writeString(rateCode, buffer);
		ByteBufferCodec.writePrice(new BigDecimal("0.6000"), buffer);
		ByteBufferCodec.writePrice(new BigDecimal("0.6002"), buffer);
		ByteBufferCodec.writeTime(new Date(time), buffer);
		return new CeArchivedTickDataResMsg(Arrays.copyOf(buffer.array(), buffer.position()));
	}

	@Test
	public void b_theProcessorHandsOnEachQueuedMessageOnce() throws Exception {
		final AtomicInteger deliveries = new AtomicInteger();
		final RateSubscription subscription = new RateSubscription("NZDUSD", Charts.engine());
		subscription.addChartListener(new ChartListener() {
			public void onTicks(final List<Tick> ticks) {
				deliveries.incrementAndGet();
			}
		});
		ClientContextHolder.getInstance().addSubscription(subscription);
		// The holder is started so that ticks stored in it reach the subscription.
		ClientContextHolder.getInstance().start();
		final ChartStationProcessor processor = ChartStationProcessor.getInstance(null);
		processor.enqueue(ticks("NZDUSD", 1000L));
		processor.enqueue(ticks("NZDUSD", 2000L));
		await("both messages", new Condition() {
			public boolean holds() {
				final List<?> stored = ClientContextHolder.getInstance().getTicks("NZDUSD");
				return stored != null && stored.size() == 2;
			}
		});
		// Gives a duplicate delivery time to appear before the count is checked.
		Thread.sleep(300);
		assertEquals(2, deliveries.get());
		// Stops the subscription so it no longer receives NZDUSD ticks.
		subscription.dispose();
	}
}
