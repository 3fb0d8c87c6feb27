/*
 * Client for a chart server that connects over a socket, logs in, keeps the link alive with
 * heartbeats and requests historic, frozen and archived tick data. Every connection state change
 * goes through setStatus or clearStatus, which update the shared CeConnectionVo and then notify
 * registered TerminalHost observers, and the isConnected, isReady, isConnectionLost and
 * isAwaitingLogin checks read their flags back from it. A typical order is connect, which sends
 * the login request once flag 12 is set, then startDataSync, then data requests. Historic replies
 * are decoded into HistoricDataVo records and handed to the HistoricDataCrawler registered under
 * the reply's request id. The constructor also loads the server list from a properties file and
 * localizes the time scale, chart mode and bid-ask lists, and the rate code list is built later
 * once onTsReady is called.
 */
package com.evdatia.rinex.fo.client.cs.engine;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.common.net.codec.message.MessageCodec;
import com.evdatia.common.net.handler.basic.IoEventHandler;
import com.evdatia.rinex.chart.common.msg.ce.CeArchivedTickDataReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetFrozenHistoricDataReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetInitHistoricDataReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetInitHistoricDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeInitDataEndSynMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeLoginReqMsg;
import com.evdatia.rinex.chart.common.vo.BidAskOptionVo;
import com.evdatia.rinex.chart.common.vo.RateCodeVo;
import com.evdatia.rinex.chart.common.vo.TimeScaleVo;
import com.evdatia.rinex.fo.client.cs.common.BidAskOptionList;
import com.evdatia.rinex.fo.client.cs.common.ChartConstants;
import com.evdatia.rinex.fo.client.cs.common.ChartModeList;
import com.evdatia.rinex.fo.client.ts.core.PropertiesLoader;
import com.evdatia.rinex.fo.client.cs.common.RateCodeList;
import com.evdatia.rinex.fo.client.cs.common.TimeScaleList;
import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.cs.core.ChartEngine;
import com.evdatia.rinex.fo.client.cs.style.ChartFactory;
import com.evdatia.rinex.fo.client.cs.config.ConnectionMode;
import com.evdatia.rinex.fo.client.cs.data.general.CrawlableData;
import com.evdatia.rinex.fo.client.cs.data.general.FrozenHistoricData;
import com.evdatia.rinex.fo.client.cs.data.general.InitialHistoricData;
import com.evdatia.rinex.fo.client.cs.listener.CeConnectionObservable;
import com.evdatia.rinex.fo.client.cs.listener.HistoricCrawlerRegistry;
import com.evdatia.rinex.fo.client.cs.listener.HistoricDataCrawler;
import com.evdatia.rinex.fo.client.cs.listener.TerminalHost;
import com.evdatia.rinex.fo.client.cs.session.StatefulSession;
import com.evdatia.rinex.fo.client.cs.transport.socket.SocketConnection;
import com.evdatia.rinex.fo.client.cs.transport.socket.StatefulMessageHandler;
import com.evdatia.rinex.fo.client.cs.transport.socket.codec.HistoricDataDecoder;
import com.evdatia.rinex.fo.client.cs.vo.CeConnectionVo;
import com.evdatia.rinex.fo.client.cs.vo.ChartModeVo;
import com.evdatia.rinex.fo.client.cs.vo.HeartbeatVo;
import com.evdatia.rinex.fo.client.cs.vo.HistoricDataVo;
import com.evdatia.rinex.fo.client.cs.vo.HostAddressVo;
import com.evdatia.rinex.fo.client.cs.vo.SystemSettingVo;
import com.evdatia.rinex.fo.client.cs.vo.UserSettingVo;
import com.evdatia.rinex.fo.client.ts.listener.ChartNotifier;
import com.evdatia.rinex.fo.client.ts.listener.ClientUpdateListener;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.msg.session.HeartbeatReqMsg;
import com.evdatia.rinex.fo.common.msg.session.HeartbeatResMsg;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ChartEngineClient implements ChartEngine, CeConnectionObservable, ClientUpdateListener, ChartNotifier, HistoricCrawlerRegistry {

	protected final transient Log log = LogFactory.getLog(getClass());
	
	protected final StatefulSession statefulSession;
	/**
	 * Shared singleton; startInitialSync sets its client type and starts it.
	 */
	protected final ClientContextHolder tickDataSender = ClientContextHolder.getInstance();

	private final OrderService systemContextStorage;
	private final RateCache rateStorage;
	
	private final List<SystemSettingVo> systemSettings = new ArrayList<SystemSettingVo>();
	private final UserSettingVo userSettings = new UserSettingVo();

	protected final CeConnectionVo connectionInfo = new CeConnectionVo();
	private final HeartbeatVo heartbeat = new HeartbeatVo();
	
	private final List<TimeScaleVo> timeScales;
	private final List<ChartModeVo> chartModes;
	private final List<BidAskOptionVo> bidAskOptions;
	private List<RateCodeVo> rateCodes = null;

	private final ChartFactory chartStationConfiguration;
	private Locale locale = ChartConstants.DEFAULT_LOCALE;
	
	/**
	 * Copy-on-write, so observers can add or remove themselves while notifyConnectionObservers is
	 * iterating over the list.
	 */
	private final List<TerminalHost> connectionObservers = new CopyOnWriteArrayList<TerminalHost>();

	private SocketConnection socketConnection;
	
	/**
	 * Keyed by the crawler's request id, which is matched against CrawlableData.getId() in
	 * dispatchCrawlableData.
	 */
	private final Map<Integer, HistoricDataCrawler> historicCrawlers = new ConcurrentHashMap<Integer, HistoricDataCrawler>(0);
	
	/**
	 * Rejects a null argument for any of the three dependencies. It registers itself with the
	 * order service only as the last step, after every list and setting has been built.
	 */
	public ChartEngineClient(AppState chartStationState, OrderService cssystemContextStorage, RateCache rateContextStorage) {
		
		if (chartStationState == null) {
			throw new IllegalArgumentException("Null 'chartStationConfiguration' argument.");
		}
		if (cssystemContextStorage == null) {
			throw new IllegalArgumentException("Null 'systemContextStorage' argument.");
		}
		if (rateContextStorage == null) {
			throw new IllegalArgumentException("Null 'rateStorage' argument.");
		}
		
		// getConnectionMode always returns STATEFUL_MODE here, so a session is always created; the
		// session is later passed to the StatefulMessageHandler in connect.
		if(this.getConnectionMode() == ConnectionMode.STATEFUL_MODE) {
			this.statefulSession = StatefulSession.create(this);
		} else {
			this.statefulSession = null;
		}
		this.systemContextStorage = cssystemContextStorage;
		this.rateStorage = rateContextStorage;
		this.chartStationConfiguration = chartStationState.getChartFactory();
		
		// Each fixed list is created once and given the default locale, since the locale field has
		// no other value yet; applyLocale updates them later.
		this.timeScales = TimeScaleList.create();
		for (TimeScaleVo pl : timeScales) {
			pl.setLocale(getLocale());
        }
		this.chartModes = ChartModeList.create();
		for (ChartModeVo cm : chartModes) {
			cm.setLocale(getLocale());
        }
		this.bidAskOptions = BidAskOptionList.create();
		for (BidAskOptionVo cm : bidAskOptions) {
			cm.setLocale(getLocale());
        }

		this.initSettings();
		
		this.systemContextStorage.addClientUpdateListener(this);
		this.systemContextStorage.addChartNotifier(this);
	}
	
	private void initSettings() {
		
		this.loadSystemSettings();
	}
	
	/**
	 * Loads the server list from the chart profile properties.
	 */
	private void loadSystemSettings() {
		
		// Expects chart.engine.server to be a comma-separated list of colon-separated entries of
		// the form displayName:code:companyCode:host:port; for example "Demo:D1:C1:host1:7000"
		// gives port 7000 and uses D1 as both the server code and the combo box name.
		Properties props = PropertiesLoader.load("cs-ct-profile.properties");
		// A missing property, a short entry or a non-numeric port throws and is only logged, so
		// entries parsed before the failure stay in the list and the rest are skipped.
		try {
		    String[] rows = props.getProperty("chart.engine.server").split(",");
			
			SystemSettingVo lastSt = null;
			for (int i = 0; i < rows.length; i++) {
				log.debug("Connection (server) info: " + rows[i]);
				String[] colz = rows[i].split(":");
				SystemSettingVo stVo = new SystemSettingVo();
				stVo.setServerDisplayName(colz[0]);
				stVo.setServerCode(colz[1]);
				stVo.setServerComboBoxDisplayName(colz[1]);
				stVo.setCompanyCode(colz[2]);
				stVo.setServerHost(colz[3]);
				stVo.setServerPort(Integer.parseInt(colz[4])); 
				systemSettings.add(stVo);
			}
			
		} catch (Exception e) {
			log.error("Error in loading system setting.", e);
		}
	}
	
	public ConnectionMode getConnectionMode() {
		return ConnectionMode.STATEFUL_MODE;
	}
	
	public List<TimeScaleVo> getTimeScales() {
		return timeScales;
	}
	
	public List<RateCodeVo> getRateCodes() {
		return this.rateCodes;
	}

	public List<ChartModeVo> getChartModes() {
		return chartModes;
	}

	public List<BidAskOptionVo> getBidAskOptions() {
		return bidAskOptions;
	}
	
	public ChartFactory getChartStationConfiguration() {
		return chartStationConfiguration;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Setter for locale.
	 * 
	 * @param locale
	 *            the locale to set
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public List<SystemSettingVo> getSystemSettings() {
		return this.systemSettings;
	}

	public UserSettingVo getUserSettings() {
		return this.userSettings;
	}

	/**
	 * Copies only the company code, host and port into the connection info, and connect reads
	 * these values; a null argument is logged and leaves the previous values in place.
	 */
	public void setSystemSetting(SystemSettingVo systemSettingVo) {
		
		if (systemSettingVo != null) {
			connectionInfo.setCompanyCode(systemSettingVo.getCompanyCode());
			connectionInfo.setServerHost(systemSettingVo.getServerHost());
			connectionInfo.setServerPort(systemSettingVo.getServerPort());	
		} else {
			log.warn("Given 'systemSettingVo' is null.");
		}
	}

	public void setUser(String userType, String userCode) {

		connectionInfo.setUserType(userType);
		connectionInfo.setUserCode(userCode);
	}

	public void setTimeZone(TimeZone timeZone) {
		connectionInfo.setTimeZone(timeZone);
	}
	
	public TimeZone getTimeZone() {
		return connectionInfo.getTimeZone();
	}

	public String getUserType() {
		return connectionInfo.getUserType();
	}

	public String getUserCode() {
		return connectionInfo.getUserCode();
	}

	public void onTsReady() {
		loadRateCodes();
	}
	
	/**
	 * Initialize rate codes.
	 */
	private void loadRateCodes() {
		// get rate data from TS
		log.debug("TS connection STATUS READY. Start initializing rate codes ...");
		// The list is built only on the first call and kept after that, but the locale is applied
		// again on every call.
		if (this.rateCodes == null) {
			List<RateVo> rvos = this.rateStorage.getRates();
			int rvoSize = rvos.size();
			// An empty rate cache falls back to the default list from RateCodeList rather than
			// leaving the list empty.
			if (rvoSize > 0) {
				if(log.isDebugEnabled()) {
					log.debug("Getting rate codes from trading station with size = "+rvoSize+" | "+rvos);
				}
				List<RateCodeVo> rateCodeList = new ArrayList<RateCodeVo>(0);
				RateCodeVo rcvo;
				for (RateVo rvo : rvos) {
					rcvo = new RateCodeVo(rvo.getRateCode());
					rateCodeList.add(rcvo);
				}
				this.rateCodes = rateCodeList;
			} else {
				log.debug("Getting default rate code list.");
				this.rateCodes = RateCodeList.create();
			}
		}
		for (RateCodeVo rc : this.rateCodes) {
			rc.setLocale(getLocale());
        }
		
	}

	/**
	 * Drops every observer and crawler first and then writes connectionInfo directly rather than
	 * through setStatus, so no observer is notified of the reset.
	 */
	public void reset() {
		this.connectionObservers.clear();
		this.historicCrawlers.clear();
		this.connectionInfo.clearStatus();
		this.connectionInfo.setStatus(0);
		this.heartbeat.resetMissedHeartbeatCount();
	}

	/**
	 * Does nothing unless flag 12 is set. The session is marked as syncing before the initial sync
	 * starts, and the end sync message is sent right after tickDataSender.start() returns.
	 */
	public void startDataSync() {
		
		if(isConnected()) {
			this.statefulSession.setSyncing(true);
			this.startInitialSync();
			this.sendEndSyncMessage();
		}
	}
	
	/**
	 * Starts the initial data sync.
	 */
	void startInitialSync() {
		Date syncTime = new Date();
		log.debug(String.format("Starting at client time: %1$tF %1$tT:%1$tL.", syncTime));
		tickDataSender.setClientType(300);
		tickDataSender.start();
	}
	
	/**
	 * Send login request.
	 */
	private void sendLoginRequest() {
		
		// Sends nothing unless flag 12 is set, which is why connect sets that flag before calling
		// this method. Failures, including local host address lookup, are only logged.
		if (isConnected()) {

			try {
				
				log.trace("Going to send the login request.");
				CeLoginReqMsg msg = new CeLoginReqMsg(
						connectionInfo.getCompanyCode(), 
						connectionInfo.getUserCode(),
						connectionInfo.getUserType(), 
						connectionInfo.getPassword(),
						InetAddress.getLocalHost().getHostAddress(),
						null, 
						"1.0.10-rc7");
				socketConnection.send(msg.getBuffer(), 1);
				log.trace("Sent the login request: "+msg);
				
			} catch (Exception e) {
				log.error(e, e);
			}
		}
	}

	/**
	 * Sends end sync message.
	 */
	private void sendEndSyncMessage() {
		
		if (isConnected()) {

			try {
				
				log.trace("Going to send the end sync message.");
				CeInitDataEndSynMsg msg = new CeInitDataEndSynMsg(
						connectionInfo.getCompanyCode(), 
						connectionInfo.getUserCode(),
						connectionInfo.getUserType());
				// Status 231 is recorded only after the send call returns without throwing.
				socketConnection.send(msg.getBuffer(), 1);
				this.setStatus(231);
				
				log.trace("Sent the end sync message.");
				
			} catch (Exception e) {
				log.error(e, e);
			}
		}
	}
	
	/**
	 * Send get history tick data message by period to chart server.
	 */
	public void requestArchivedTickData(String period, Date lastRecordTime, Integer recordLimit) {
		
		if (isConnected()) {

			// The fields are written into a 1 MiB big-endian scratch buffer, and after flip only
			// the bytes actually written are copied into msgBody, so the message body is exactly
			// as long as the three encoded fields.
			ByteBuffer buffer = ByteBuffer.allocate(1048576).order(ByteOrder.BIG_ENDIAN);
		
			try {
				BufferFieldCodec.write(period, buffer);
				BufferFieldCodec.write(lastRecordTime, buffer);
				BufferFieldCodec.write(recordLimit, buffer);
				buffer.flip();
				
				byte[] msgBody = new byte[buffer.remaining()];
		        buffer.get(msgBody);
				
				log.trace("Going to send archived tick data request.");
				CeArchivedTickDataReqMsg msg = new CeArchivedTickDataReqMsg(msgBody);
				
				socketConnection.send(msg.getBuffer(), 1);
				this.setStatus(200);
				
				log.trace("Sent get archived tick data request.");				
				
			} catch (Exception e) {
				log.error(e, e);
			}
		}
	}
	
	/**
	 * Runs only when both flag 12 and flag 2 are set. Each call counts as one missed heartbeat
	 * until handleHeartbeatResponse resets the count.
	 */
	public void sendHeartbeat() {
		
		if (isReady()) {

			try {
				
				heartbeat.increaseMissedHeartbeatCount();

				// With no responses, calls one to nine send a request (count 1 to 9); the tenth
				// call reaches 10, sends nothing and sets status 13, which isConnectionLost and
				// reconnect check.
				if(heartbeat.getMissedHeartbeatCount() < 10) {
					
					log.trace("Going to send heartbeat ...");
					HeartbeatReqMsg heartbeatRequest = new HeartbeatReqMsg(
							connectionInfo.getCompanyCode(),
							connectionInfo.getUserCode(), 
							connectionInfo.getUserType(),
							new Date());
					socketConnection.send(heartbeatRequest.getBuffer());
							
					log.trace("Sent heartbeat ...");
					
				} else {
					
					setStatus(13);
				}
			} catch (Exception e) {
				log.error("Error in sending heartbeat ...", e);
			}
		}
	
	}

	public void handleHeartbeatResponse(HeartbeatResMsg heartBeatResp) {
		
		heartbeat.resetMissedHeartbeatCount();
		
		// The difference between now and the client time echoed back in the response is the round
		// trip; for example a request stamped at 1000 ms and answered at 1250 ms gives 250.
		long networkDelt = System.currentTimeMillis() - heartBeatResp.getClientTime().getTime();
		Date serverTime = heartBeatResp.getServerTime();
		heartbeat.setTime(getTimeZone(), serverTime, networkDelt);
	}
	
	/**
	 * Requires only flag 12, unlike requestFrozenData, which also requires flag 2. A null argument
	 * is logged and nothing is sent.
	 */
	public void requestHistoricData(Integer requestId, String timePeriod, String rateCode, Integer recordLimit) {
		
		if (isConnected()) {
			
			// Check the validation of the parameters
			if (requestId == null || timePeriod == null || rateCode == null || recordLimit == null) {
				log.warn("The parameters(requestId=" + requestId + ", timeScaleCode=" + timePeriod + ", rateCode=" + rateCode + ", recordLimit=" + recordLimit
						+ ") cannot be null ");
				return;
			}
			
			try {
				
				log.trace("Going to send crawl historic data request.");
				CeGetInitHistoricDataReqMsg msg = new CeGetInitHistoricDataReqMsg(
						connectionInfo.getCompanyCode(), 
						connectionInfo.getUserCode(), 
						connectionInfo.getUserType(), 
						requestId, 
						timePeriod, rateCode, recordLimit);
						
				socketConnection.send(msg.getBuffer(), 1);
				
				if(log.isTraceEnabled()) {
					log.trace("Sent crawl historic data request: "+msg);
				}
			} catch (Exception e) {
				log.error(e, e);
			}
		}
	}

	/**
	 * The acknowledgement number of the response serves as the request id, so the result reaches
	 * the crawler registered under that id.
	 */
	public void onInitHistoricDataResponse(CeGetInitHistoricDataResMsg msg) throws Exception {

		handleInitialHistoricData(msg.getAckNum(), 
				msg.getPersistentData(), msg.getTransientData(), 
				msg.getSnapshotTime());
	}
	
	/**
	 * Bundles the decoded persistent records and the single transient record into one
	 * InitialHistoricData and dispatches it. A decoding error is logged and nothing is dispatched.
	 */
	public void handleInitialHistoricData(Integer requestId, byte[] persistentArr, byte[] transientArr, Date snapshotTime) {
		
		try {
			
			// Create new initial historic data object
			InitialHistoricData initHistoricData = new InitialHistoricData(300, requestId, snapshotTime);
			
			// Handle persistent raw data
			List<HistoricDataVo> persistentHdvos = parsePersistentData(persistentArr);
			initHistoricData.addPersistentCache(persistentHdvos);
			
			// Handle transient raw data
			HistoricDataVo transientHdvo = parseTransientData(transientArr);
			// parseTransientData returns null for a null or empty array, and that null is passed
			// on here.
			initHistoricData.updateTransientCache(transientHdvo);
			
			dispatchCrawlableData(initHistoricData);
		} catch (Exception e) {
			log.error(e, e);
		}		
	}

	
	/**
	 * A null argument is logged and the request is dropped; the reply comes back through
	 * onFrozenHistoricData.
	 */
	public void requestFrozenData(Integer requestId, String timePeriod, String rateCode, Date frozenRecordTime) {

		if (isReady()) {
			
			// Check the validation of the parameters
			if (requestId == null || timePeriod == null || rateCode == null || frozenRecordTime == null) {
				log.warn("The parameters(requestId=" + requestId + ", timeScaleCode=" + timePeriod + ", rateCode=" + rateCode + ", frozenRecordTime="+frozenRecordTime+") cannot be null ");
				return;
			}

			try {
				
				log.trace("Going to send get frozen data request.");
				CeGetFrozenHistoricDataReqMsg msg = new CeGetFrozenHistoricDataReqMsg(
						connectionInfo.getCompanyCode(), 
						connectionInfo.getUserCode(), 
						connectionInfo.getUserType(), 
						requestId, 
						timePeriod, 
						rateCode, 
						frozenRecordTime);
				socketConnection.send(msg.getBuffer(), 1);
				
				if(log.isTraceEnabled()) {
					log.trace("Sent get frozen data request: "+msg);
				}
				
			} catch (Exception e) {
				log.error(e, e);
			}
		}
	} 

	public void onFrozenHistoricData(FrozenHistoricData frozenHistoricData) {
		dispatchCrawlableData(frozenHistoricData);
	}
	
	/**
	 * A null or empty array gives an empty list. Otherwise records are decoded one after another
	 * until no bytes remain, so each decode call must move the buffer position forward or the loop
	 * would not end.
	 */
	private List<HistoricDataVo> parsePersistentData(byte[] array) throws Exception {
		
		List<HistoricDataVo> hdvos = new ArrayList<HistoricDataVo>(0);
		
		if(array != null && array.length > 0) {
			
			ByteBuffer buffer = ByteBuffer.wrap(array);
			
			while (buffer.hasRemaining()) {
			
				HistoricDataVo hdvo = new HistoricDataVo();
				HistoricDataDecoder.decode(buffer, hdvo);
				
				hdvos.add(hdvo);
			}
		}
		
		if(log.isDebugEnabled()) {
			log.debug(String.format("Grabbed persistent historic data with size = %d", hdvos.size()));
		}
		
		return hdvos;
	}
	
	/**
	 * Decodes only the first record in the array; any bytes after it are ignored.
	 */
	private HistoricDataVo parseTransientData(byte[] array) throws Exception {
		
		HistoricDataVo historicDataVo = null;
		
		if (array != null && array.length > 0) {

			ByteBuffer buffer = ByteBuffer.wrap(array);
			
			// Create a historic data object
			historicDataVo = new HistoricDataVo();
			HistoricDataDecoder.decode(buffer, historicDataVo);
		} else {
			log.warn("The transient historic data crawled is EMPTY.");
		}
		
		return historicDataVo;
	}
	
	@Override
	public void addHistoricCrawler(HistoricDataCrawler cdc) {
		if(cdc != null) {
			this.historicCrawlers.put(cdc.getRequestId(), cdc);
		}
	}

	@Override
	public void removeHistoricCrawler(HistoricDataCrawler cdc) {
		if(cdc != null) {
			this.historicCrawlers.remove(cdc.getRequestId());
		}
	}

	@Override
	public void dispatchCrawlableData(CrawlableData cData) {
		
		if(cData != null) {
			HistoricDataCrawler cdc = this.historicCrawlers.get(cData.getId());
			if(cdc != null) {
				cdc.onCrawledData(cData);
			}
		}
	}
	
	@Override
	public void onConnectionChanged(ConnectionVo cvo) {
		// Do nothing.
	}
	
	@Override
	public void applyLocale(Locale locale) {
		if(locale == null) {
			return;
		}
		// setup CS data.
		setLocale(locale);
		// setup rate code vos
		if(this.rateCodes != null) {
			for (RateCodeVo rc : this.rateCodes) {
				rc.setLocale(locale);
			}
		}
		// setup time scale vos
		if (this.timeScales != null) {
			for (TimeScaleVo pl : timeScales) {
				pl.setLocale(locale);
			}
		}
		// setup chart mode vos
		if(this.chartModes != null) {
			for (ChartModeVo cm : this.chartModes) {
				cm.setLocale(locale);
			}
		}
		// setup bid-ask option vos
		if (this.bidAskOptions != null) {
			for (BidAskOptionVo bao : bidAskOptions) {
				bao.setLocale(locale);
			}
		}
	}
	
	/**
	 * Any existing socket is disconnected and discarded first, so the null check further down
	 * always passes and every call builds a new SocketConnection.
	 */
	public boolean connect() {
		
		boolean isConnected = false;
		
		try {
			if(this.socketConnection!=null) {
				this.socketConnection.disconnect(false);
				this.socketConnection = null;
			}
			
			HostAddressVo hostAddress = new HostAddressVo(connectionInfo.getServerHost(), connectionInfo.getServerPort());
			
			//reset previous connection status.
			this.setStatus(0);
			
			if(socketConnection == null) {
				this.socketConnection = new SocketConnection(hostAddress.getHost(), hostAddress.getPort(), 
						new MessageCodec(), new StatefulMessageHandler(this.statefulSession), 
						new IoEventHandler(), false);
				// Idle time is 30000 ms, and a timeout of -1 is passed on as given.
				this.socketConnection.setIdleTime(30000L);
				this.socketConnection.setTimeout(-1L);
				this.socketConnection.connect();
			}
			
			// The start time and last connection time are stamped and the reconnect count is reset
			// before flag 12 is set, which lets sendLoginRequest pass its isConnected check. A
			// failed connection sets status 3 and returns false, and an exception is logged and
			// also returns false.
			if(this.socketConnection.isConnected()) {
				isConnected = true;
				connectionInfo.setStartConnectionTime(new Date());
				connectionInfo.setLastConnectionTime(new Date());
				connectionInfo.resetReconnectCount();
				
				//connected.
				this.setStatus(12);
				
				log.info("Connection to ["+hostAddress.getHost()+":"+hostAddress.getPort()+"] is established!");
				this.sendLoginRequest();
			} else {
				log.warn("Failed to connect to "+hostAddress.getHost()+":"+hostAddress.getPort());
				//failed to connect.
				this.setStatus(3);
			}
		} catch (Exception e) {
			log.error(e, e);
		}
		
		return isConnected;
	}

	/**
	 * Tries only while flag 13 is set. The reconnect count is increased after connect has already
	 * reset it, and status 15 is set only when connect returns true.
	 */
	public boolean reconnect() {
		
		if(this.isConnectionLost()) {
			if(this.connect()) {
				//re-connected.
				connectionInfo.increaseReconnectCount();
				this.setStatus(15);
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Returns false when there is no socket or disconnecting throws; otherwise it returns whether
	 * the socket reports itself no longer connected. The reference is cleared either way once
	 * disconnect returns.
	 */
	public boolean disconnect() {
    	
        boolean disconnected = false;
        
        try {
			if (this.socketConnection != null) {
			    this.socketConnection.disconnect(true);
				disconnected = !this.socketConnection.isConnected();
				this.socketConnection = null;
			}
		} catch (Exception e) {
			log.error(e, e);
		}

		return disconnected;
    }

	@Override
	public void addConnectionObserver(TerminalHost observer) {
		
		// Ignores null and an observer already in the list, so each observer is notified once per
		// change.
		if(observer != null && !this.connectionObservers.contains(observer)) {
			this.connectionObservers.add(observer);
		}
	}

	@Override
	public void removeConnectionObserver(TerminalHost observer) {
		
		if(observer != null) {
			this.connectionObservers.remove(observer);
			if(log.isDebugEnabled()) {
				log.debug("CeConnectionObserver(s) left: "+this.connectionObservers.size());
			}
		}		
	}

	@Override
	public void notifyConnectionObservers(CeConnectionVo cvo) {
		
		for (TerminalHost observer : this.connectionObservers) {
			observer.onConnectionStatus(cvo);
		}
	}
	
	public boolean isConnected() {
    	return connectionInfo.getStatus(12);
    }

	/**
	 * Both flag 12 and flag 2 must be set; requestFrozenData and sendHeartbeat depend on this.
	 */
	public boolean isReady() {    	
        if (connectionInfo.getStatus(12) && connectionInfo.getStatus(2)) {
    		return true;
    	}
    	return false;
    }

	public boolean isAwaitingLogin() {
        return connectionInfo.getStatus(14);
    }

	public boolean isConnectionLost() {
    	return connectionInfo.getStatus(13);
    }
    
	/**
	 * Unlike disconnect, this keeps the socketConnection reference, so a later connect still
	 * disconnects that object before creating a new one.
	 */
	public void closeSocket() {
		
        if(this.socketConnection != null) {
			try {			
				this.socketConnection.close();
			} catch (Exception e) {
				log.error(e, e);
			}
        }        
	}
	
	/**
	 * Synchronized so that concurrent status changes and their notifications do not interleave.
	 * Observers receive the shared CeConnectionVo itself and are called on the thread that changed
	 * the status.
	 */
	public synchronized void setStatus(int newStatus) {
		connectionInfo.setStatus(newStatus);
		notifyConnectionObservers(connectionInfo);
	}

	public synchronized void clearStatus(int status) {
		connectionInfo.clearStatus(status);
		notifyConnectionObservers(connectionInfo);
	}
}
