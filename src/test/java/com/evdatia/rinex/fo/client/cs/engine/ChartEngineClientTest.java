/*
 * Plays the chart engine on a loopback server socket and checks, in order, the messages the client
 * writes. First comes the login, then a heartbeat once the client is ready, then the history
 * request a chart observer sends when started. Connection statuses reported to an observer are
 * recorded, and the socket is decoded with the same message codec. The finally block disconnects
 * the client and closes the server even when an assertion fails.
 */
package com.evdatia.rinex.fo.client.cs.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.common.net.codec.message.MessageCodec;
import com.evdatia.rinex.chart.common.msg.ce.CeGetInitHistoricDataReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeLoginReqMsg;
import com.evdatia.rinex.fo.client.cs.Charts;
import com.evdatia.rinex.fo.client.cs.feed.observer.HistoricObserver;
import com.evdatia.rinex.fo.client.cs.listener.TerminalHost;
import com.evdatia.rinex.fo.client.cs.vo.CeConnectionVo;
import com.evdatia.rinex.fo.client.cs.vo.SystemSettingVo;
import com.evdatia.rinex.fo.common.msg.session.HeartbeatReqMsg;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** The chart engine client: its login, heartbeat and the history a chart asks for reach the engine. */
public class ChartEngineClientTest {

	@Test
	public void logsInKeepsTheHeartbeatAndAsksForTheHistoryOfAChart() throws Exception {
		// Port 0 takes any free loopback port, which the system setting then names. A backlog of 1
		// lets the client's connect complete before the test accepts.
		final ServerSocket engine = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final ChartEngineClient client = Charts.engine();
		final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
		client.addConnectionObserver(new TerminalHost() {
			public void onConnectionStatus(final CeConnectionVo vo) {
				statuses.add(Integer.valueOf(vo.getStatus()));
			}
		});
		try {
			final SystemSettingVo server = new SystemSettingVo();
			server.setCompanyCode("HNZ");
			server.setServerHost("localhost");
			server.setServerPort(engine.getLocalPort());
			client.setSystemSetting(server);
			client.setUser("C", "U1");
			assertTrue(client.connect());
			// By the time connect returns, the observer has been given status 0 and then 12.
			assertEquals(Arrays.asList(Integer.valueOf(0), Integer.valueOf(12)), statuses);

			final Socket peer = engine.accept();
			final MessageCodec codec = new MessageCodec();
			final DataInputStream in = new DataInputStream(new BufferedInputStream(peer.getInputStream()));
			final CeLoginReqMsg login = (CeLoginReqMsg) codec.decode(in);
			assertEquals("U1", login.getUserCode());
			assertEquals("C", login.getUserType());
			assertEquals("HNZ", login.getCoCode());

			// ready (status 2, as the processor sets it once the engine acknowledged the start data)
			client.setStatus(2);
			client.sendHeartbeat();
			assertEquals("U1", ((HeartbeatReqMsg) codec.decode(in)).getUserCode());
			// The observer sends through the client it is given, so its request is the next
			// message on the same socket after the heartbeat.
			final HistoricObserver chart = new HistoricObserver(7, "M05", "EURUSD", Charts.CONFIG, client, null);
			chart.start();
			final CeGetInitHistoricDataReqMsg request = (CeGetInitHistoricDataReqMsg) codec.decode(in);
			assertEquals(Integer.valueOf(7), request.getRequestId());
			assertEquals("EURUSD", request.getRateCode());
			assertEquals("M05", request.getTimeScaleCode());
			assertEquals(Integer.valueOf(HistoricObserver.HISTORY_COUNT), request.getRecordLimit());
			// The observer is disposed and the peer closed before finally disconnects the client.
			chart.dispose();
			peer.close();
		} finally {
			client.disconnect();
			engine.close();
		}
	}
}
