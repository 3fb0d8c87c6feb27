package com.evdatia.rinex.fo.client.cs.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evdatia.common.net.codec.message.MessageCodec;
import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.chart.common.msg.ce.CeGetInitHistoricDataReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetInitHistoricDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeInitDataEndAckMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeInitDataEndSynMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeLoginReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeLoginResMsg;
import com.evdatia.rinex.fo.client.cs.config.ChartStationConfigurationImpl;
import com.evdatia.rinex.fo.client.cs.constants.CompanyCode;
import com.evdatia.rinex.fo.client.cs.data.general.HistoricDataset;
import com.evdatia.rinex.fo.client.cs.data.general.Tick;
import com.evdatia.rinex.fo.client.cs.feed.observer.HistoricObserver;
import com.evdatia.rinex.fo.client.cs.listener.ChartObserver;
import com.evdatia.rinex.fo.client.cs.listener.TerminalHost;
import com.evdatia.rinex.fo.client.cs.processor.ChartStationProcessor;
import com.evdatia.rinex.fo.client.cs.service.ChartConnection;
import com.evdatia.rinex.fo.client.cs.vo.CeConnectionVo;
import com.evdatia.rinex.fo.client.cs.vo.HistoricDataVo;
import com.evdatia.rinex.fo.client.cs.vo.SystemSettingVo;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/** The chart station's connection to the chart engine, and the processor of what the engine sends. */
public class ChartEngineClientTest {

	/** The station's one connection: its processor is the station's one processor. */
	private static ChartConnection connection;
	private static ChartStationConfigurationImpl config;
	private static final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();

	@BeforeClass
	public static void setUpConnection() {
		config = new ChartStationConfigurationImpl(CompanyCode.RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED);
		connection = new ChartConnection(config, Station.SC, RateCache.getInstance());
		connection.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	private static void observeStatuses() {
		statuses.clear();
		connection.addConnectionObserver(new TerminalHost() {
			public void onConnectionStatus(final CeConnectionVo vo) {
				statuses.add(Integer.valueOf(vo.getStatus()));
			}
		});
	}

	private static void await(final String what, final Object[] holder) throws InterruptedException {
		final long end = System.currentTimeMillis() + 5000;
		while (holder[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertNotNull(what, holder[0]);
	}

	private static byte[] bars(final HistoricDataVo... bars) {
		final ByteBuffer buffer = ByteBuffer.allocate(1024);
		for (final HistoricDataVo bar : bars) {
			BufferFieldCodec.write(bar.getRateCode(), buffer);
			BufferFieldCodec.write(bar.getTimeScaleCode(), buffer);
			BufferFieldCodec.write(bar.getRecordTime(), buffer);
			for (final BigDecimal price : Arrays.asList(bar.getBidOpen(), bar.getBidHigh(), bar.getBidLow(),
					bar.getBidClose(), bar.getAskOpen(), bar.getAskHigh(), bar.getAskLow(), bar.getAskClose())) {
				BufferFieldCodec.write(price, buffer);
			}
		}
		return Arrays.copyOf(buffer.array(), buffer.position());
	}

	private static HistoricDataVo bar(final long time, final String close) {
		final HistoricDataVo bar = new HistoricDataVo();
		bar.setRateCode("EURUSD");
		bar.setTimeScaleCode("M05");
		bar.setRecordTime(new Date(time));
		final BigDecimal bid = new BigDecimal(close);
		final BigDecimal ask = bid.add(new BigDecimal("0.0002"));
		bar.setBidOpen(bid);
		bar.setBidHigh(bid);
		bar.setBidLow(bid);
		bar.setBidClose(bid);
		bar.setAskOpen(ask);
		bar.setAskHigh(ask);
		bar.setAskLow(ask);
		bar.setAskClose(ask);
		return bar;
	}

	@Test
	public void logsInAndGetsTheHistoryAChartAsksFor() throws Exception {
		final ServerSocket engine = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			final SystemSettingVo server = new SystemSettingVo();
			server.setCompanyCode("HNZ");
			server.setServerHost("localhost");
			server.setServerPort(engine.getLocalPort());
			connection.setSystemSetting(server);
			connection.login("C", "U1");
			connection.prepare();

			final Socket peer = engine.accept();
			final MessageCodec codec = new MessageCodec();
			final DataInputStream in = new DataInputStream(new BufferedInputStream(peer.getInputStream()));
			final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(peer.getOutputStream()));
			final CeLoginReqMsg login = (CeLoginReqMsg) codec.decode(in);
			assertEquals("U1", login.getUserCode());
			assertEquals("C", login.getUserType());
			assertEquals("HNZ", login.getCoCode());
			assertTrue(codec.decode(in) instanceof CeInitDataEndSynMsg);
			codec.encode(new CeLoginResMsg("HNZ", "U1", "C", Short.valueOf((short) 0)).getBuffer(), out);
			codec.encode(new CeInitDataEndAckMsg("HNZ", "U1", "C").getBuffer(), out);
			final long end = System.currentTimeMillis() + 5000;
			while (!connection.isReady() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertTrue("ready once the engine acknowledged the start data", connection.isReady());

			final HistoricDataset[] history = new HistoricDataset[1];
			final HistoricObserver chart = new HistoricObserver(7, "M05", "EURUSD", config, connection, null);
			chart.subscribe(new ChartObserver() {
				public void onDataReady(final List<Tick> data) {
				}

				public void onHistoricDataset(final HistoricDataset dataset) {
					history[0] = dataset;
				}

				public void prepareHistoricData(final HistoricDataset dataset) {
				}
			});
			chart.start();
			final CeGetInitHistoricDataReqMsg request = (CeGetInitHistoricDataReqMsg) codec.decode(in);
			assertEquals(Integer.valueOf(7), request.getRequestId());
			assertEquals("EURUSD", request.getRateCode());
			assertEquals("M05", request.getTimeScaleCode());
			assertEquals(Integer.valueOf(HistoricObserver.HISTORY_COUNT), request.getRecordLimit());
			codec.encode(new CeGetInitHistoricDataResMsg(Integer.valueOf(7),
					bars(bar(0L, "1.1000"), bar(300000L, "1.1010")), bars(bar(600000L, "1.1020")),
					new Date(700000L)).getBuffer(), out);
			await("history", history);
			assertEquals(2, history[0].getPersistentCacheSize());
			assertEquals(new BigDecimal("1.1010"),
					((HistoricDataVo) history[0].getPersistentCache().getItem(1)).getBidClose());
			assertEquals(new BigDecimal("1.1020"), ((HistoricDataVo) history[0].getTransientCache()
					.getItemByTimeScaleCode("M05")).getBidClose());
			chart.dispose();
			peer.close();
		} finally {
			connection.disconnect();
			engine.close();
		}
	}

	@Test
	public void theProcessorFiresEachQueuedMessageOnce() throws Exception {
		final ChartStationProcessor processor = ChartStationProcessor.getInstance(connection);
		processor.reset(false);
		observeStatuses();
		processor.enqueue(new CeInitDataEndAckMsg("HNZ", "U1", "C"));
		Thread.sleep(100);
		assertEquals("the start data wait for the login", Collections.emptyList(), statuses);
		processor.enqueue(new CeLoginResMsg("HNZ", "U1", "C", Short.valueOf((short) 0)));
		final long end = System.currentTimeMillis() + 5000;
		while (!statuses.contains(Integer.valueOf(2)) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Thread.sleep(300);
		assertEquals(Arrays.asList(Integer.valueOf(232), Integer.valueOf(220), Integer.valueOf(2)), statuses);
	}
}
