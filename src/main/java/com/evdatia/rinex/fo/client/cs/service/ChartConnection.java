package com.evdatia.rinex.fo.client.cs.service;

import com.evdatia.rinex.chart.common.msg.ce.CeGetInitHistoricDataResMsg;
import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.cs.data.general.FrozenHistoricData;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.cs.processor.ChartStationProcessor;
import com.evdatia.rinex.fo.client.cs.vo.UserSettingVo;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.common.msg.session.HeartbeatResMsg;

import javax.swing.SwingUtilities;

/**
 * The Chart Station's connection to the chart engine: the engine client whose messages the chart station processor
 * takes in their turn, and which the processor tells of the states it reaches.
 */
public class ChartConnection extends ChartEngineClient {

	private final ChartStationProcessor processor;

	private final OrderService session;

	/** @param session the station's session (the session controller, an OrderService) */
	public ChartConnection(final AppState config, final ClientSession session, final RateCache rates) {
		// A session that is not an OrderService fails here with a ClassCastException, before the
		// connection exists.
		super(config, (OrderService) session, rates);
		this.session = (OrderService) session;
		// The processor is made from this connection and given to the session before anything
		// connects. Until then, StatefulSession logs each message and drops it.
		this.processor = ChartStationProcessor.getInstance(this);
		statefulSession.setProcessor(processor);
	}

	/** The user the connection logs in as, and the session's user when it has none (the Chart Station run alone). */
	public void login(final String userType, final String userCode) {
		setUser(userType, userCode);
		session.setChartStationUser(userType, userCode);
	}

	/**
	 * Takes the rates to chart; connects, logs in and asks for the start data once the window that follows the
	 * connection is up (on the next turn of the event thread), so that it hears of the start data.
	 */
	public void prepare() {
		// The processor is reset before the connect is queued, so no message from the new
		// connection meets its old state.
		onTsReady();
		processor.reset(false);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A failed connect starts no sync; the cause reaches the event handler, not this
				// method.
				if (connect()) {
					startDataSync();
				}
			}
		});
	}

	public void fireEvent(final int status) {
		// The status goes straight to the engine client; nothing is queued.
		setStatus(status);
	}

	public void handleInitHistoric(final CeGetInitHistoricDataResMsg msg) throws Exception {
		onInitHistoricDataResponse(msg);
	}

	public void handleHeartbeat(final HeartbeatResMsg msg) {
		handleHeartbeatResponse(msg);
	}

	public void handleFrozenHistoricData(final FrozenHistoricData data) {
		onFrozenHistoricData(data);
	}

	/** Whether no chart was opened before. */
	public boolean isFirstOpen() {
		// True until markChartOpened has set the flag in the user's settings.
		return !getUserSettings().isChartOpened();
	}

	public void markChartOpened() {
		getUserSettings().setChartOpened(true);
	}

	/** The user's settings, of which the locale. */
	public UserSettingVo getLocaleSettings() {
		return getUserSettings();
	}
}
