package com.evdatia.rinex.fo.client.ts.storage;

import com.evdatia.framework.net.filter.LoggingFilter;
import com.evdatia.framework.net.filter.codec.MessageCodecFactory;
import com.evdatia.framework.net.transport.config.SocketConfig;
import com.evdatia.rinex.chart.common.config.ChartServerConfig;
import com.evdatia.rinex.fo.client.cs.vo.HistoricDataVo;
import com.evdatia.rinex.fo.client.cs.vo.TickDataVo;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.cache.LiquidationCache;
import com.evdatia.rinex.fo.client.ts.cache.QuoteChecker;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.channel.MessageDispatcher;
import com.evdatia.rinex.fo.client.ts.common.TradeListener;
import com.evdatia.rinex.fo.client.ts.connection.LiquidationActiveListener;
import com.evdatia.rinex.fo.client.ts.constant.Constants;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.client.ts.core.DomainLoginHelper;
import com.evdatia.rinex.fo.client.ts.core.MessageLogger;
import com.evdatia.rinex.fo.client.ts.core.PropertiesLoader;
import com.evdatia.rinex.fo.client.ts.core.TimeZoneHelper;
import com.evdatia.rinex.fo.client.ts.core.TradingContext;
import com.evdatia.rinex.fo.client.ts.util.ColorTheme;
import com.evdatia.rinex.fo.client.ts.datatype.api.DataTypeCodes;
import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.connection.ClientCodeFilterable;
import com.evdatia.rinex.fo.client.ts.listener.AeCodeFilterable;
import com.evdatia.rinex.fo.client.ts.listener.ClientAeCodeFilterable;
import com.evdatia.rinex.fo.client.ts.datatype.impl.DataTypeCodesFactory;
import com.evdatia.rinex.fo.client.ts.listener.ChangePasswordEventSource;
import com.evdatia.rinex.fo.client.ts.listener.ChangePasswordListener;
import com.evdatia.rinex.fo.client.ts.listener.ClientCodeEventSource;
import com.evdatia.rinex.fo.client.ts.listener.ClientCodeListener;
import com.evdatia.rinex.fo.client.ts.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.listener.ClientUpdateListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionEventSource;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.listener.HeartbeatEventSource;
import com.evdatia.rinex.fo.client.ts.listener.HeartbeatListener;
import com.evdatia.rinex.fo.client.ts.listener.ListListener;
import com.evdatia.rinex.fo.client.ts.listener.LocaleEventSource;
import com.evdatia.rinex.fo.client.ts.listener.LocaleListener;
import com.evdatia.rinex.fo.client.ts.listener.MessageCountEventSource;
import com.evdatia.rinex.fo.client.ts.listener.MessageCountListener;
import com.evdatia.rinex.fo.client.ts.listener.QuoteEventSource;
import com.evdatia.rinex.fo.client.ts.listener.QuoteListener;
import com.evdatia.rinex.fo.client.ts.listener.QuoteModeEventSource;
import com.evdatia.rinex.fo.client.ts.listener.QuoteModeListener;
import com.evdatia.rinex.fo.client.ts.listener.SystemParamEventSource;
import com.evdatia.rinex.fo.client.ts.listener.SystemParamListener;
import com.evdatia.rinex.fo.client.ts.listener.TradeDataEventSource;
import com.evdatia.rinex.fo.client.ts.listener.TradeDataListener;
import com.evdatia.rinex.fo.client.ts.listener.UserListener;
import com.evdatia.rinex.fo.client.ts.processor.RateProcessor;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.util.BusinessEventListener;
import com.evdatia.rinex.fo.client.ts.vo.LiquidationVo;
import com.evdatia.rinex.fo.client.ts.network.GatewayConnection;
import com.evdatia.rinex.fo.client.ts.network.GatewayMsgListener;
import com.evdatia.rinex.fo.client.ts.physical.builder.PhysicalDeliveryMsgBuilder;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.vo.ChangePasswordVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.CutOffDateVo;
import com.evdatia.rinex.fo.client.ts.vo.HeartbeatVo;
import com.evdatia.rinex.fo.client.cs.vo.HostAddressVo;
import com.evdatia.rinex.fo.client.ts.vo.LogMessageVo;
import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;
import com.evdatia.rinex.fo.client.ts.vo.MessageCountVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteConfigVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteModeVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteVo;
import com.evdatia.rinex.fo.client.cs.vo.SystemSettingVo;
import com.evdatia.rinex.fo.client.ts.listener.BtResponseListener;
import com.evdatia.rinex.fo.client.ts.listener.ReplyListener;
import com.evdatia.rinex.fo.client.ts.transaction.PendingTransactionHandler;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.client.ts.vo.UserSettingVo;
import com.evdatia.rinex.fo.client.ts.vo.comparator.OpenPositionComparators;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;
import com.evdatia.rinex.fo.common.db.fo.vo.rate.RateQuoteModeVo;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.msg.gateway.GatewayIpReqMsg;
import com.evdatia.rinex.fo.common.msg.quotation.QuoteCancelNotifyMsg;
import com.evdatia.rinex.fo.common.msg.quotation.QuoteMsg;
import com.evdatia.rinex.fo.common.msg.quote.QuoteConfigMsg;
import com.evdatia.rinex.fo.common.msg.quote.QuoteNotifyMsg;
import com.evdatia.rinex.fo.common.msg.quote.QuoteRequestMsg;
import com.evdatia.rinex.fo.common.msg.session.AgreementStatusMsg;
import com.evdatia.rinex.fo.common.msg.session.ChangePasswordReqMsg;
import com.evdatia.rinex.fo.common.msg.session.ChangePasswordRespMsg;
import com.evdatia.rinex.fo.common.msg.session.DuplicateLoginMsg;
import com.evdatia.rinex.fo.common.msg.session.HttpMarketDataReqMsg;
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
import com.evdatia.rinex.fo.common.msg.trade.MarginOutCancelMsg;
import com.evdatia.rinex.fo.common.msg.trade.MarginOutMsg;
import com.evdatia.rinex.fo.common.msg.trade.MarginOutReqMsg;
import com.evdatia.rinex.fo.common.msg.trade.OrderAddBatchMsg;
import com.evdatia.rinex.fo.common.msg.trade.OrderAddMsg;
import com.evdatia.rinex.fo.common.msg.trade.OrderCancelMsg;
import com.evdatia.rinex.fo.common.msg.trade.OrderModifyMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteCancelMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteCancelRespMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteModeRespMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteResponseMsg;
import com.evdatia.rinex.fo.common.msg.trade.SpreadReqMsg;
import com.evdatia.rinex.fo.common.msg.trade.TradeAddBatchMsg;
import com.evdatia.rinex.fo.common.msg.trade.TradeCancelMsg;
import com.evdatia.rinex.fo.common.msg.trade.TradeCodeReplyMsg;
import com.evdatia.rinex.fo.common.msg.trade.TradeDataRespMsg;
import com.evdatia.rinex.fo.common.msg.user.UserCodeReplyMsg;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;

/**
 * Reached through getInstance only, this one object serves as the event source for many listener
 * kinds, as the trading context and as the order service, so UI parts, caches and the
 * GatewayMsgListener built in createListener all share the same connection state.
 */
public class SessionController implements 
	TradingContext, QuoteEventSource, HeartbeatEventSource, ChangePasswordEventSource, MessageCountEventSource, 
	ConnectionEventSource, QuoteModeEventSource, ClientCodeEventSource, SystemParamEventSource, 
	TradeDataEventSource, LocaleEventSource, ClientSession, OrderService {

	private final transient Log logger = LogFactory.getLog(SessionController.class);
	
	/**
	 * Built eagerly when the class is loaded, so the constructor reads the "profile" properties on
	 * first use of the class; the private constructor means no second instance exists.
	 */
	private static final SessionController instance = new SessionController();
	
	/**
	 * Sent as the terminal id of login and relogin requests and as the environment mode of single
	 * trades, close trades, batches, orders and order changes, so the gateway sees every message
	 * from this station under the same terminal.
	 */
	private static final String terminalId = "TS-PC";
	
	/**
	 * Both this prefix and the separator below serve getChartServiceUrl: to tell a full URL from a
	 * path, and to build the URL when only a path is configured.
	 */
	private final String protocol = "http";
	
	private final String urlSeparator = "://";
	
	/**
	 * Set by initUserSession; it supplies the domain authentication flag read in onLoginResponse
	 * and the order settings read by getExpiryModeConfig, so initUserSession must run before a
	 * login response arrives.
	 */
	private StationSettings loginSession;
	
	/**
	 * Created and loaded by initUserSession, or built lazily and unloaded by getUserSetting; the
	 * send methods read its server display name for MessageLogger, so it must exist before any
	 * request is sent.
	 */
	private UserSettingVo userSetting;

	/**
	 * Client agreement is required.
	 */
	private boolean agreementRequired = false;
	
	/**
	 * Phone agreement is required.
	 */
	private boolean phoneAgreementRequired = false;
			
	/**
	 * Login password is OK. 
	 * Can be used for login. 
	 */
	private boolean loginPasswordOk = true;
	
	/**
	 * Phone dealing password is OK. 
	 * Can be used for phone dealing. 
	 */
	private boolean phonePasswordOk = true;
	
	/**
	 * Keyed by parameter name; a parameter that arrives again in onSystemParameter replaces the
	 * older entry, and the getters below return null or their own default when a name is absent.
	 */
	private final Map<String, SystemParamVo> systemParams = new HashMap<String, SystemParamVo>();
	
	/**
	 * The one status holder of the session: user, company, server, gateway addresses, passwords,
	 * time zones, cut-off periods and the set of status codes that updateStatus and clearStatus
	 * change; connection listeners receive this same object.
	 */
	private final ConnectionVo connection = new ConnectionVo();

	/**
	 * Counts keep-alives sent without a server-time answer and stores the server time and clock
	 * difference taken from the last ServerTimeMsg.
	 */
	private final HeartbeatVo heartbeat = new HeartbeatVo();

	/**
	 * Counts incoming and outgoing messages for the whole life of the object; listeners hear of
	 * changes only while logged in.
	 */
	private final MessageCountVo messageCount = new MessageCountVo();
	
	/**
	 * Holds a copy of the last password change request, filled in sendChangePassword, so
	 * onChangePasswordResponse can take the new password from it and report the result code to
	 * listeners.
	 */
	private final ChangePasswordVo changePassword = new ChangePasswordVo();
			
	/**
	 * One entry per server listed in the profile, in listed order; login() scans it for other
	 * servers of the same company when the selected one cannot be reached.
	 */
	private final List<SystemSettingVo> systemSettings = new ArrayList<SystemSettingVo>();

	private ClientVo selectedClient;

	private volatile boolean etrade;

	private volatile boolean etradeDirectSingle;

	/**
	 * Dialogs keyed as "client-window" by dialogKey; hasOpenPosition, subscribeRate and
	 * unsubscribeRate use this map.
	 */
	private final Map<String, JDialog> dialogs = new HashMap<String, JDialog>();

	/**
	 * A second map with the same keys, used by hasClosePosition, registerDialog and
	 * unregisterRateListener, so a client and window pair can have one entry in each map.
	 */
	private final Map<String, JDialog> otherDialogs = new HashMap<String, JDialog>();

	/**
	 * Copy-on-write lists: firing iterates over a snapshot, so a listener added or removed during
	 * an event does not disturb the loop; most add methods also lock the list so the
	 * contains-then-add check admits no duplicate.
	 */
	private final List<ChangePasswordListener> changePasswordListeners = new CopyOnWriteArrayList<ChangePasswordListener>();
	private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	private final List<HeartbeatListener> heartbeatListeners = new CopyOnWriteArrayList<HeartbeatListener>();
	private final List<LocaleListener> localeListeners = new CopyOnWriteArrayList<LocaleListener>();
	private final List<MessageCountListener> messageCountListeners = new CopyOnWriteArrayList<MessageCountListener>();
	private final List<QuoteModeListener> quoteModeListeners = new CopyOnWriteArrayList<QuoteModeListener>();
	private final List<QuoteListener> quoteListeners = new CopyOnWriteArrayList<QuoteListener>();
	private final List<SystemParamListener> systemParamListeners = new CopyOnWriteArrayList<SystemParamListener>();
	
	private final List<ClientCodeListener> clientCodeListeners = new CopyOnWriteArrayList<ClientCodeListener>();
	private final List<TradeDataListener> tradeDataListeners = new CopyOnWriteArrayList<TradeDataListener>();

	/** The views that follow the user's locale, with the locale listener each is told through. */
	private final ConcurrentHashMap<Localizable, LocaleListener> views = new ConcurrentHashMap<Localizable, LocaleListener>();
	/**
	 * addIfAbsent keeps each filterable once; setClientFilterText and setClientCodeFilter push to
	 * all of them in registration order.
	 */
	private final CopyOnWriteArrayList<ClientCodeFilterable> clientCodeFilterables = new CopyOnWriteArrayList<ClientCodeFilterable>();
	/**
	 * Filled by addAeCodeFilterable and pushed to by setAeCodeFilter.
	 */
	private final CopyOnWriteArrayList<AeCodeFilterable> aeCodeFilterables = new CopyOnWriteArrayList<AeCodeFilterable>();
	/**
	 * Filled by addClientAeCodeFilterable and pushed to by setCodeFilter.
	 */
	private final CopyOnWriteArrayList<ClientAeCodeFilterable> clientAeCodeFilterables = new CopyOnWriteArrayList<ClientAeCodeFilterable>();

	/**
	 * Told by notifyListItems, which setClientCodeList, setSelectedAll and the LOGGING_OUT branch
	 * of updateStatus call.
	 */
	private final List<ListListener> listListeners = new CopyOnWriteArrayList<ListListener>();
	/**
	 * Told by notifyUsers, which setUserCodeList, setSelectedAes and the LOGGING_OUT branch of
	 * updateStatus call.
	 */
	private final List<UserListener> userListeners = new CopyOnWriteArrayList<UserListener>();

	/**
	 * Replaced on each login, connect and reconnect: the old one is disconnected first, then a new
	 * one is built for each address tried, so after a loop in which nothing connects it holds the
	 * last unconnected attempt, and it stays null when no address is listed.
	 */
	private GatewayConnection gatewayConnection;
	
	/**
	 * Supplies the numeric data-type code of each request; codes whose getter starts with Ct are
	 * used for user type "C" and those starting with Cct for user type "A".
	 */
	private DataTypeCodes msgTypeCodes;
	
	//*************************************************
	// Constructors.
	//*************************************************
	/**
	 * Singleton.
	 */
	private SessionController() {
		// Read the list of available servers.
		final Properties properties = PropertiesLoader.load("profile");
		
		// Any malformed entry, or a missing "server" property, throws and ends the loop: entries
		// before the bad one stay in the list and those after it are lost, and the error is only
		// logged.
		try {
			
			// The property is a comma-separated list; each entry has at least six colon-separated
			// fields: display name, server code, company code, Environment constant name, host and
			// port.
			final String[] servers = properties.getProperty("server").split(",");
			
			for (int i = 0; i < servers.length; i++) {
				logger.debug("Connect Info: " + servers[i]);
				final String[] values = servers[i].split(":");
				
				final SystemSettingVo systemSettingVo = new SystemSettingVo();
				// The server code is used twice below, as code and as the combo-box label.
				systemSettingVo.setServerDisplayName(values[0]);
				systemSettingVo.setServerCode(values[1]);
				systemSettingVo.setServerComboBoxDisplayName(values[1]);
				systemSettingVo.setCompanyCode(values[2]);
				// Environment.valueOf throws IllegalArgumentException for a name that is not a
				// constant, which lands in the catch below.
				systemSettingVo.setEnvironment(Environment.valueOf(values[3]));
				systemSettingVo.setServerHost(values[4]);
				// A port that is not a whole number throws NumberFormatException and likewise ends
				// the loop.
				systemSettingVo.setServerPort(Integer.parseInt(values[5]));
				
				// A host of exactly "BACKUP_HOST" gets index 0 instead of its list position, so
				// the first entry and any backup entry share index 0; every other entry's index is
				// its position i.
				if (systemSettingVo.getServerHost().equals("BACKUP_HOST")) {
					// Backup site.
					systemSettingVo.setIndex(0);
				} else {
					// Main site.
					systemSettingVo.setIndex(i);
				}
				
				systemSettings.add(systemSettingVo);
			}
		} catch (final Exception e) {
			logger.error(e, e);
		}
		// Set after the try, so the data-type codes are available even when the profile could not
		// be read.
		msgTypeCodes = DataTypeCodesFactory.getInstance();
	}

	public static SessionController getInstance() {
		return instance;
	}
	
	/**
	 * Sends asynchronous message.
	 * 
	 * @param gatewayConnection
	 * @param message
	 */
	private void send(
			final GatewayConnection gatewayConnection, 
			final BaseMsg1 message) throws Exception {
		
		// Exceptions from the connection reach the caller; most callers catch and log them, so a
		// failed send leaves the status unchanged.
		gatewayConnection.sendAsync(message);
	}

	private void sendWithRetry(
			final GatewayConnection gatewayConnection, 
			final BaseMsg1 message,
			final int retry) throws Exception {
		
		// Used for gateway IP, login, relogin and logout requests; every caller here passes 1, and
		// the count goes to GatewayConnection unchanged.
		gatewayConnection.sendWithRetry(message, retry);
	}
	
	/**
	 * Must run before login: it creates the user settings from which the server display name,
	 * locale, style and message logging are read.
	 */
	public synchronized void initUserSession(
			final StationSettings loginSession) {
		
		this.loginSession = loginSession;
		this.userSetting = new UserSettingVo(loginSession);
		// Loads the stored values so the saved locale, style and selected client code are in place
		// before any view reads them.
		this.userSetting.load();
	}
	
	/**
	 * Saves local user settings.
	 */
	public void saveUserSettings() {
		// Writes the settings back; needs initUserSession to have run, since userSetting is used
		// directly here.
		userSetting.store();
	}
		
	/**
	 * Connects to one of the gateway addresses and sends the login request.
	 */
	public void connect() {
		
		// While status 124 is set no new attempt is made and the current connection is left
		// untouched.
		if (this.connection.getStatus(124)) {
			return;
		}
		
		try {			
			// The local host address goes into the login request; if it cannot be resolved, the
			// UnknownHostException catch only logs and leaves the status as it was.
			final InetAddress addr = InetAddress.getLocalHost();
			
			// Built once before the loop and reused for each gateway address; the password sent is
			// the connection's current login password, which a successful login password change
			// replaces.
			final LoginReqMsg loginMessage =
					new LoginReqMsg(
							this.connection.getCompanyCode(),
							this.connection.getUserCode(),
							this.connection.getUserType(),
							this.connection.getLoginPassword(),
							addr.getHostAddress(),
							null,
							"4.20.176",
							terminalId);
			
			logger.info(loginMessage);
			
			// Disconnect from existing server.
			if (gatewayConnection != null) {
				// The previous connection is disconnected and dropped before any new attempt, so a
				// failure below leaves no live connection from before.
				gatewayConnection.disconnect(false);
				gatewayConnection = null;
			}
						
			// Try to connect one of the available gateway(s) ...
			boolean isLoggedIn = false;
			
			// Addresses are tried in the order addGatewayAddress added them; the loop stops at the
			// first one that connects and gets the request, and an exception for one address is
			// logged before the next is tried.
			for (final HostAddressVo gwAddr : this.connection.getGatewayAddresses()) {
				try {
					// The address is recorded before connecting, so the failure warning below
					// names the host and port being tried.
					this.connection.setConnectedGatewayHost(gwAddr.getHost());
					this.connection.setConnectedGatewayPort(gwAddr.getPort());
					
					// Each attempt gets a new codec, a new listener from createListener and
					// default socket settings.
					this.gatewayConnection = new GatewayConnection(
							gwAddr.getHost(), gwAddr.getPort(), 
							new MessageCodecFactory(), 
							createListener(), new SocketConfig(), 
							false);
					
					// debugMode is read at each attempt, so setDebugMode takes effect from the
					// next connect or reconnect.
					if (debugMode) {
						gatewayConnection.setDebug(true);
						gatewayConnection.addFilter(new LoggingFilter());
					}
					
					// An idle time of 0 is set only on this path; login() and reconnect() leave
					// the connection's own default.
					gatewayConnection.setIdleTime(0L);
					gatewayConnection.setSessionController(SessionController.getInstance());
					gatewayConnection.connect();
					
					// On success the reconnect count is reset and both start and last connection
					// times are set, so reconnect() counts again from zero.
					if (gatewayConnection.isConnected()) {
						this.connection.resetReconnectCount();
						this.connection.setStartConnectionTime(new Date());
						this.connection.setLastConnectionTime(new Date());
						
						// Login request message ...
						sendWithRetry(this.gatewayConnection, loginMessage, 1);
						
						// The raw message goes to the message log, followed by a user-send entry
						// keyed "logging.request.login" for the readable log.
						MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), loginMessage.toString());
						
						MessageLogger.getInstance().log(getServerDisplayName(), getUserCode(), LogMessageVo.LogMessageType.USR_SEND, null, 
								"logging.request.login", new String[0]);
						
						// True here only means the request was sent; the gateway's answer arrives
						// later in onLoginResponse.
						isLoggedIn = true;
						
						updateStatus(45); // LOGGING_IN
						
					} else {						
						// Each unreachable address sets LOGIN_FAILURE on its own, so listeners may
						// see failures for earlier addresses before a later one succeeds.
						updateStatus(3); // LOGIN_FAILURE

						logger.warn("Failed to connect to " + this.connection.getConnectedGatewayHost() 
								+ ":" + this.connection.getConnectedGatewayPort());
					}
					
					if (isLoggedIn) {
						break;
					}
					
				} catch (final Exception e) {
					// An exception at one address skips its status update and moves on to the next
					// address.
					logger.error(e, e);
				}
			}
			
		} catch (final UnknownHostException e) {
			logger.error(e, e);

		} catch (final Exception e) {
			// Failures outside the per-address try, such as building the login message, mark the
			// login as failed; the Throwable catch below does the same for errors.
			updateStatus(3); // LOGIN_FAILURE
			logger.error(e, e);
			
		} catch (final Throwable e) {
			updateStatus(3); // LOGIN_FAILURE
			logger.error(e, e);
		}
	}

	/**
	 * Performs re-connect automatically.
	 */
	public void reconnect() {		
		// No reconnect after a duplicate-login notice (set in onDuplicateLogin), and none unless
		// status 13 (DISCONNECTED_FOR_RECONNECT, set by sendHeartbeat and onReconnectResponse) is
		// set.
		if (this.connection.isDuplicateLogin()
				|| !isReconnectable()) {
			return;
		}
		
		logger.info("performRelogin()");

		try {			
			final InetAddress addr = InetAddress.getLocalHost();
			
			// Carries the same fields as the login request in connect(), including the login
			// password now in force.
			final ReloginReqMsg reloginMessage =
					new ReloginReqMsg(
							this.connection.getCompanyCode(),
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							this.connection.getLoginPassword(), 
							addr.getHostAddress(), 
							null, 
							"4.20.176", 
							terminalId);
			
			logger.trace(reloginMessage);
			
			// Disconnect from existing server.
			if (gatewayConnection != null) {
				gatewayConnection.disconnect(false);
				gatewayConnection = null;
			}
						
			// Try to connect one of the available gateway(s) ...
			boolean isConnected = false;
			
			// Same address loop as connect(): first success wins, each failure is logged and the
			// next address is tried.
			for (final HostAddressVo gwAddr : this.connection.getGatewayAddresses()) {
				logger.info("Connecting to " + gwAddr);

				try {
					this.connection.setConnectedGatewayHost(gwAddr.getHost());
					this.connection.setConnectedGatewayPort(gwAddr.getPort());
					
					this.gatewayConnection = new GatewayConnection(
							gwAddr.getHost(), gwAddr.getPort(), 
							new MessageCodecFactory(), 
							createListener(), new SocketConfig(), 
							false);
					
					if (debugMode) {
						gatewayConnection.setDebug(true);
						gatewayConnection.addFilter(new LoggingFilter());
					}
					
					// Unlike connect(), no idle time is set here.
					gatewayConnection.setSessionController(SessionController.getInstance());
					gatewayConnection.connect();
					
					// On success the status goes CONNECTED, then RE_LOGGING_IN, then
					// RE_LOGGING_IN_WS once the request is sent; updateStatus fires for each, so
					// listeners see every step.
					if (gatewayConnection.isConnected()) {
						updateStatus(0); // CONNECTED
						updateStatus(54); // RE_LOGGING_IN
						
						// Tells the dispatcher this is not the first login; login() sets the
						// opposite.
						MessageDispatcher.getInstance().setFirstLogin(false);
						
						this.connection.setLastConnectionTime(new Date());
						// Counts reconnections since the last successful connect() call, which
						// resets this count.
						this.connection.increaseReconnectCount();
						
						// Relogin request message ...
						sendWithRetry(this.gatewayConnection, reloginMessage, 1);
						
						MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), reloginMessage.toString());
						
						MessageLogger.getInstance().log(getServerDisplayName(), getUserCode(), LogMessageVo.LogMessageType.SYS_SEND, null, 
								"logging.request.re.login", new String[0]);
						
						isConnected = true;
						
						updateStatus(51); // RE_LOGGING_IN_WS
						
					} else {
						updateStatus(3); // LOGIN_FAILURE
						logger.warn("Failed to connect to " + this.connection.getConnectedGatewayHost() 
								+ ":" + this.connection.getConnectedGatewayPort());
					}
					
					if (isConnected) {
						break;
					}
					
				} catch (final Exception e) {
					logger.error(e, e);
				}
			}
			
		} catch (final UnknownHostException e) {
			logger.error(e, e);

		} catch (final Exception e) {
			updateStatus(3); // LOGIN_FAILURE
			logger.error(e, e);
			
		} catch (final Throwable e) {
			updateStatus(3); // LOGIN_FAILURE
			logger.error(e, e);
		}
	}
	
	public void logout() {
		// Nothing is sent without a connection; the socket is not closed here (see
		// closeConnection).
		if (gatewayConnection != null) {
			try {
				// Send logout.
				final LogoutReqMsg logoutMsg = new LogoutReqMsg(
						this.connection.getCompanyCode(), 
						this.connection.getUserCode(), 
						this.connection.getUserType());
				
				// LOGGING_OUT is set before the send, and updateStatus for this code first tells
				// client code, list and user listeners that their lists are empty.
				updateStatus(46); // LOGGING_OUT
				
				sendWithRetry(this.gatewayConnection, logoutMsg, 1);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), logoutMsg.toString());
				
				MessageLogger.getInstance().log(getServerDisplayName(), getUserCode(), LogMessageVo.LogMessageType.USR_SEND, null, 
						"logging.request.logout", new String[0]);

			} catch (final Exception e) {
				// Send failures are logged only; the status stays LOGGING_OUT.
				logger.error("XXX " + e, e);
				
			} catch (final Throwable e) {
				logger.error("XXX " + e, e);
			} 
		}
	}
	
	/**
	 * Sets LOGIN_REQUEST and then sends the logout; the socket stays open until closeConnection.
	 */
	public void logoutAndDisconnect() {
		// Before logout is received.
		updateStatus(1); // LOGIN_REQUEST
		
		// Send logout.
		logout();
	}

	/**
	 * Closes the network connection to the gateway.
	 */
	public void closeConnection() {
		// GW_CONNECTION_CLOSED and then LOGOUT are set even when there is no connection or closing
		// fails.
		if (gatewayConnection != null) {
			try {
				gatewayConnection.close();
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
		}
		
		updateStatus(8); // GW_CONNECTION_CLOSED
		updateStatus(14); // LOGOUT
	}

	/**
	 * Writes the station version and a fixed list of Java and OS system properties to the message
	 * log, one entry per property, for the start of each login.
	 */
	private void logMachineInfo() {
		final String displayName = getServerDisplayName();
		final String userCode = getUserCode();

		// Version.
		MessageLogger.getInstance().log(displayName, userCode, LogMessageVo.LogMessageType.SYS_INFO, null, 
				"logging.machine.info", new String[] {"  trading.station.version", "Version 4.20.176"});
		
		final String[] nameList = new String[] {
				"java.runtime.name", "java.runtime.version",
				"java.vendor", "java.version", "java.vm.info", "java.vm.name", 
				"os.arch", "os.name", "os.version", "sun.os.patch.level", "sun.cpu.isalist"
		};
		
		final Properties props = System.getProperties();
		
		for (final String name : nameList) {
			// Keys are left-padded to 25 characters so the values line up: "java.vendor" (11
			// characters) gets 14 leading spaces.
			final String key = StringUtils.leftPad(name, 25);
			String value = props.getProperty(name);
			
			// Only non-blank values are trimmed; a missing property is logged with a null value.
			if (StringUtils.isNotBlank(value)) {
				value = value.trim();
			}
			
			MessageLogger.getInstance().log(displayName, userCode, LogMessageVo.LogMessageType.SYS_INFO, null, 
					"logging.machine.info", new String[] {key, value});
		}
	}
		
	/**
	 * Runs only with status 7 (GW_LOGOUTED) set, which onLoginResponse and onReconnectResponse set
	 * just before calling it; otherwise it only warns.
	 */
	private synchronized void requestSystemParameters() {
		if (this.connection.getStatus(7)) { // GW_LOGOUTED
			try {
				// For a user type other than "C" or "A" the data type stays null and the request
				// is still sent.
				Short specifiedDataType = null;
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtSystemParamData());
				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctSystemParamData());
				}
				
				final DataReqMsg systemParameterMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), 
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							specifiedDataType);
					
				logger.debug(systemParameterMessage);

				// Sent without retry; REQUESTING_SYS_PARAM is set only after the send and both log
				// entries succeed.
				send(gatewayConnection, systemParameterMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), systemParameterMessage.toString());
				
				MessageLogger.getInstance().log(getServerDisplayName(), getUserCode(), LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.system.parameters", new String[0]);
				
				updateStatus(44); // REQUESTING_SYS_PARAM
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
			
		} else {
			logger.warn("Invalid login status [false].");
		}
	}
	
	/**
	 * Logs in with provided user type, login name and login password.
	 * 
	 * @param userType "A" for AE, "C" for client
	 * @param loginName
	 * @param password
	 */
	public synchronized void login(
			final String userType, 
			final String loginName,
			final String password) {
		
		// Clears the addresses of any earlier session, so connect() tries only addresses added
		// after this call.
		this.connection.getGatewayAddresses().clear();
		
		this.connection.setUserType(userType);
		this.connection.setUserCode(loginName);
		this.connection.setLoginPassword(password);
				
		// CONNECTED is set before any socket is opened, so listeners see it even when every server
		// below fails.
		updateStatus(0); // CONNECTED
		
		// Marks this as a first login; reconnect() clears the flag again.
		MessageDispatcher.getInstance().setFirstLogin(true);
		
		logger.debug(this.connection);
		
		try {
			// The gateway IP request carries an empty password, not the user's; the real password
			// goes only into the login request built in connect().
			String password2 ="";
			// Read before any attempt, because the fallback below depends on whether this is the
			// backup site.
			final String displayName = getServerDisplayName();
			final String companyCode = this.connection.getCompanyCode();
			final String serverHost = this.connection.getServerHost();
			final int serverPort = this.connection.getServerPort();
			
			// Machine details are logged at each login, whether or not a server is reached.
			logMachineInfo();
			
			final InetAddress addr = InetAddress.getLocalHost();
			
			final GatewayIpReqMsg loginMessage =
					new GatewayIpReqMsg(
							companyCode, 
							loginName, 
							userType, 
							password2, 
							addr.getHostAddress(), 
							null, 
							"4.20.176");
			
			// Disconnect from existing server.
			if (gatewayConnection != null) {
				gatewayConnection.disconnect(false);
				gatewayConnection = null;
			}
			
			// Connect to the default gateway.
			selectChartServer(serverHost);
			this.gatewayConnection = new GatewayConnection(
					serverHost, serverPort, 
					new MessageCodecFactory(), 
					createListener(), 
					new SocketConfig(), 
					false);
			
			this.gatewayConnection.setSessionController(SessionController.getInstance());
			this.gatewayConnection.connect();

			// Login request message ...
			if (gatewayConnection.isConnected()) {
				// On success the gateway IP request is sent and the status becomes REQUESTING_IP,
				// which waits for the gateway's reply.
				sendWithRetry(this.gatewayConnection, loginMessage, 1);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), loginMessage.toString());
				
				MessageLogger.getInstance().log(getServerDisplayName(), getUserCode(), LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.gateway.ip.address", new String[0]);
				
				updateStatus(24); // REQUESTING_IP					

			} else {
				// A failed backup site is not retried on other servers: the login fails at once.
				if ("BACKUP SITE".equals(displayName)) {
					logger.warn("Failed to connect to " + serverHost + ":" + serverPort);
					
					updateStatus(3); // LOGIN_FAILURE
					return;
				}
				
				logger.warn("Failed to connect to " + serverHost + ":" + serverPort);

				// Try the other servers of the same company, except the backup host.
				
				boolean isLoggedIn = false;
				
				// Other entries with the same company code are tried in profile order, skipping
				// "BACKUP_HOST" entries and including the server just tried if it is listed; a
				// null company code skips them all. The first server that connects gets the
				// request and ends the loop.
				for (final SystemSettingVo systemSetting : getSystemSettings()) {
					final String coCode = systemSetting.getCompanyCode();
					final String host = systemSetting.getServerHost();
					final int port = systemSetting.getServerPort();
					
					if (companyCode == null
							|| !companyCode.equals(coCode) 
							|| "BACKUP_HOST".equals(host)) {
						continue;
					}

					selectChartServer(host);
					this.gatewayConnection = new GatewayConnection(
							host, port, 
							new MessageCodecFactory(), 
							createListener(), 
							new SocketConfig(), 
							false);
					
					this.gatewayConnection.setSessionController(SessionController.getInstance());
					this.gatewayConnection.connect();
					
					if (!gatewayConnection.isConnected()) {
						logger.warn("Failed to connect to " + host + ":" + port);
						
						// An unreachable fallback server only logs a warning; the status is set
						// once, after the loop, if no server connects.
						continue;
					}
					
					// Login request message ...
					sendWithRetry(this.gatewayConnection, loginMessage, 1);
					
					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), loginMessage.toString());
					
					MessageLogger.getInstance().log(getServerDisplayName(), getUserCode(), LogMessageVo.LogMessageType.SYS_SEND, null, 
							"logging.request.gateway.ip.address", new String[0]);
					
					updateStatus(24); // REQUESTING_IP					
					
					isLoggedIn = true;
					
					break;
				}

				// LOGIN_FAILURE is set only when no fallback server connected.
				if (!isLoggedIn) {
					updateStatus(3); // LOGIN_FAILURE
				}
			}
			
		} catch (final UnknownHostException e) {
			logger.error(e, e);

		} catch (final Exception e) {
			updateStatus(3); // LOGIN_FAILURE
			logger.error(e, e);
		}
	}
	
	/**
	 * Picks the chart server index from the first of "01" to "05" found in the host name, tested
	 * in that order: "gw02-01" gives index 0 because it contains "01". A host with none of them
	 * gives 0, and a null host leaves the index as it was.
	 */
	private void selectChartServer(
			final String serverHost) {
		
		// Chart server settings.
		if (serverHost != null) {
			if (serverHost.contains("01")) {
				ChartServerConfig.serverIndex = 0;
				
			} else if (serverHost.contains("02")) {
				ChartServerConfig.serverIndex = 1;
				
			} else if (serverHost.contains("03")) {
				ChartServerConfig.serverIndex = 2;
				
			} else if (serverHost.contains("04")) {
				ChartServerConfig.serverIndex = 3;
				
			} else if (serverHost.contains("05")) {
				ChartServerConfig.serverIndex = 4;
				
			} else {
				// No sufficient server information.
				ChartServerConfig.serverIndex = 0;
			}
		}		
	}
	
	/**
	 * Sends, in this order, the rate, currency, contract, margin, spread and client requests, then
	 * the two AE requests for "A" users or the interest request for "C" users, and last the
	 * broadcast message request, each as its own DataReqMsg followed by a status update; an
	 * exception ends the sequence.
	 */
	private synchronized void requestMarketData() {
	
		// Does nothing before status 12 (GW_LOGINED) is set, so onLoginResponse and
		// onReconnectResponse set it before calling this.
		if (isLoggedIn()) {
			try {
				// Market rate.
				final String companyId = getServerDisplayName();
				final String userId = getUserCode();
				Short specifiedDataType = null;
				
				// The same variable is reused for each request; for a user type other than "C" or
				// "A" it stays null, and every request is sent with a null data type.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtRateData());
					
				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctRateData());
					
				} 
				final DataReqMsg rateMessage =
						new DataReqMsg(
								this.connection.getCompanyCode(), this.connection.getUserCode(), 
								this.connection.getUserType(), specifiedDataType);
				
				logger.trace(rateMessage);
				
				// Requests are sent without waiting for answers; each reply arrives through the
				// listener made in createListener.
				send(gatewayConnection, rateMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), rateMessage.toString());

				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.rate", new String[0]);
				
				updateStatus(42); // REQUESTING_DATA_RATE
				
				// Currency.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtCurrencyData());
					
				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctCurrencyData());
					
				} 
				final DataReqMsg currencyMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), specifiedDataType);
				
				logger.trace(currencyMessage);

				send(gatewayConnection, currencyMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), currencyMessage.toString());
				
				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.currency", new String[0]);
				
				updateStatus(35); // REQUESTING_DATA_CURRENCY

				// Contract.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtContractData());
					
				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctContractData());
					
				} 
				final DataReqMsg contractMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), specifiedDataType);
				
				logger.trace(contractMessage);

				send(gatewayConnection, contractMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), contractMessage.toString());
				
				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.contract", new String[0]);
				
				updateStatus(33); // REQUESTING_DATA_CONTRACT

				// Margin rate.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtMarginData());
					
				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctMarginData());
					
				} 
				final DataReqMsg marginMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), specifiedDataType);
						
				logger.trace(marginMessage);

				send(gatewayConnection, marginMessage);
				
				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), marginMessage.toString());

				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.margin", new String[0]);
				
				updateStatus(40); // REQUESTING_DATA_MARGIN

				// Spread.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtSpreadData());
					
				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctSpreadData());
					
				} 
				final DataReqMsg spreadMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), specifiedDataType);
						
				logger.trace(spreadMessage);

				send(gatewayConnection, spreadMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), spreadMessage.toString());
				
				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.spread", new String[0]);
				
				updateStatus(43); // REQUESTING_DATA_SPREAD

				// Client.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtClientData());
					
				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctClientData());
					
				} 
				final DataReqMsg clientMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), 
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							specifiedDataType);
				
				logger.trace(clientMessage);

				send(gatewayConnection, clientMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), clientMessage.toString());

				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.client", new String[0]);

				updateStatus(31); // REQUESTING_DATA_CLIENT

				// AE List.
				if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctAeData());
					
					final DataReqMsg aeMessage =
						new DataReqMsg(
								this.connection.getCompanyCode(), 
								this.connection.getUserCode(), 
								this.connection.getUserType(), 
								specifiedDataType);
					
					logger.trace(aeMessage);

					send(gatewayConnection, aeMessage);

					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), aeMessage.toString());
					
					specifiedDataType = new Short(this.msgTypeCodes.getCctAeRelationData());
					
					final DataReqMsg aeMessage2 =
						new DataReqMsg(
								this.connection.getCompanyCode(), 
								this.connection.getUserCode(), 
								this.connection.getUserType(), 
								specifiedDataType);
					
					logger.trace(aeMessage2);
					
					send(gatewayConnection, aeMessage2);

					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), aeMessage2.toString());
					
					MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
							"logging.request.data.ae", new String[0]);

					updateStatus(25); // REQUESTING_DATA_AE
				}

				// Interest.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtInterestData());
					
					final DataReqMsg interestMsg =
						new DataReqMsg(
								this.connection.getCompanyCode(), 
								this.connection.getUserCode(), 
								this.connection.getUserType(), 
								specifiedDataType);
					
					logger.trace(interestMsg);

					send(gatewayConnection, interestMsg);

					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), interestMsg.toString());

					MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
							"logging.request.data.interest", new String[0]);

					updateStatus(34); // REQUESTING_DATA_INTEREST
					
				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctInterestData());
				}
				
				// BCM.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtBroadcastMessageData());
					
				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctBroadcastMessageData());
					
				} 
				// The broadcast message request goes out for every user type, as the last of the
				// sequence.
				final DataReqMsg bcmMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), specifiedDataType);
						
				logger.trace(bcmMessage);

				send(gatewayConnection, bcmMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), bcmMessage.toString());
				
				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.broadcast.message", new String[0]);
				
				updateStatus(30); // REQUESTING_DATA_BCM

			} catch (final Exception e) {
				logger.error(e, e);
			}
		}		
	}
	
	/**
	 * True only when "Ct_price_mode" is exactly "HTTP", "Ct_http_rate_url" is not blank and
	 * "Ct_http_rate_polling_time" parses to a positive number: a polling time of "500" with a URL
	 * gives true, while "0", "abc" or a missing parameter gives false, the unparsable case also
	 * logging an error.
	 */
	public boolean isHttpRateMode() {
		boolean isHttpRateMode = false;
		
		final SystemParamVo ratePriceModeVo 
				= getSystemParam("Ct_price_mode");

		if (ratePriceModeVo != null
				&& "HTTP".equals(ratePriceModeVo.getVal())) {

			String rateHttpUrl = null;
			long rateHttpPollingTime = 0;

			final SystemParamVo httpRateUrl
					= getSystemParam("Ct_http_rate_url");

			if (httpRateUrl != null) {
				rateHttpUrl = httpRateUrl.getVal();
			}

			final SystemParamVo httpRatePollingTime
					= getSystemParam("Ct_http_rate_polling_time");
			
			if (httpRatePollingTime != null) {
				try {
					// Long.parseLong rejects decimals and blanks, so "1.5" leaves the polling time
					// 0 and HTTP mode off.
					rateHttpPollingTime 
							= Long.parseLong(httpRatePollingTime.getVal());
				
				} catch (final NumberFormatException e) {
					logger.error(e, e);
				}
			}

			if (StringUtils.isNotBlank(rateHttpUrl)
					&& rateHttpPollingTime > 0) {
				
				isHttpRateMode = true;
			}
		}
		
		return isHttpRateMode;
	}
	
	/**
	 * Chooses between polling rates over HTTP and asking the gateway socket for market data;
	 * nothing happens unless logged in.
	 */
	public void startRateFeed() {

		
		if (isLoggedIn()) {
			
			/*
			 * Rates are polled over HTTP when "Ct_price_mode" is HTTP and both
			 * "Ct_http_rate_url" and "Ct_http_rate_polling_time" are valid.
			 * Otherwise market data is requested over the gateway socket.
			 */

			if (isHttpRateMode()) {

				// HTTP Url
				logger.info("Using HTTP rate.");
				
				// The three parameters are read again here because isHttpRateMode returns only its
				// verdict, and RateProcessor needs the values.
				String rateHttpUrl = null;
				long rateHttpPollingTime = 0;

				final SystemParamVo httpRateUrl
						= getSystemParam("Ct_http_rate_url");

				if (httpRateUrl != null) {
					rateHttpUrl = httpRateUrl.getVal();
				}

				final SystemParamVo httpRatePollingTime
						= getSystemParam("Ct_http_rate_polling_time");

				if (httpRatePollingTime != null) {
					try {
						rateHttpPollingTime 
								= Long.parseLong(httpRatePollingTime.getVal());
						
					} catch (final NumberFormatException e) {
						logger.error(e, e);
					}
				}
				
				logger.info ("URL     : " + rateHttpUrl);
				logger.info ("Interval: " + rateHttpPollingTime);
				
				if (StringUtils.isNotBlank(rateHttpUrl)
						&& rateHttpPollingTime > 0) {
					
					// RateProcessor is given the login state, the URL and the polling time as read
					// from the parameters.
					RateProcessor.configure(isLoggedIn(), rateHttpUrl, rateHttpPollingTime);					
					
					updateStatus(164); // "REQUESTING HTTP Market Data"
					
					// Requesting market data.
					try {
						// This request does not go to the gateway: it is handed to
						// MessageDispatcher locally, with data type 0.
						final HttpMarketDataReqMsg marketData =
								new HttpMarketDataReqMsg(
										this.connection.getCompanyCode(), 
										this.connection.getUserCode(), 
										this.connection.getUserType(), 
										Short.valueOf((short) 0));

						MessageDispatcher.getInstance().dispatch(marketData);

					} catch (final Exception e) {
						logger.error(e, e);
					}
					
				} else {
					if (StringUtils.isBlank(rateHttpUrl)) {
						logger.error("Missing System Param: Ct_http_rate_url");	
					}
					if (rateHttpPollingTime == 0) {
						logger.error("Missing System Param: Ct_http_rate_polling_time");
					}
				}
				
			} else {
				// Default - get from channel.
				
				logger.info("Using socket rate.");
				
				updateStatus(165);
				
				// Requesting Market Data.
				try {
					// On the socket path the gateway is asked for market data over the connection
					// already open.
					final MarketDataReqMsg marketData
							= new MarketDataReqMsg(
							this.connection.getCompanyCode(),
							this.connection.getUserCode(),
							this.connection.getUserType());
					
					logger.info(marketData);
					
					send(gatewayConnection, marketData);

					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), marketData.toString());
					
					// REQUESING RCT is set only after the send and message log succeed; a failed
					// send is logged and leaves the earlier status.
					updateStatus(160); // REQUESING RCT

				} catch (final Exception e) {
					logger.error(e, e);
				}
			}
		}
		
	}

	/**
	 * Sends a quote response.
	 * 
	 * @param cltCode
	 * @param bs
	 * @param ccy
	 * @param amt
	 * @param accept
	 */
	public void sendQuoteResponse(
			final String cltCode, 
			final String bs, 
			final String ccy, 
			final BigDecimal amt, 
			final Boolean accept) {
		
		// Nothing is sent when not logged in. The message takes the currency before the side, the
		// reverse of this method's parameter order; sendQuoteRequest calls this with its isNew
		// flag as the accept value.
		if (isLoggedIn()) {
			try {
				final QuoteResponseMsg quoteResponse =
					new QuoteResponseMsg(
							this.connection.getCompanyCode(),
							this.connection.getUserCode(),
							this.connection.getUserType(),
							cltCode, ccy, bs, amt, accept);

				logger.info(quoteResponse);

				send(gatewayConnection, quoteResponse);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), quoteResponse.toString());

				updateStatus(50); // SENDING_QUOTE_RESPONSE
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
		}		
	}

	public void sendQuoteCancel(
			final String cltCode, 
			final String bs, 
			final String ccy, 
			final BigDecimal amt, 
			final String ref) {
		
		if (isLoggedIn()) {
			try {
				// The amount is not part of the message; it appears only in the readable log
				// entry, next to the side name from getSideName.
				final QuoteCancelMsg quoteCancelMessage =
					new QuoteCancelMsg(
							this.connection.getCompanyCode(), 
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							cltCode, ccy, bs, ref);
			
				logger.trace(quoteCancelMessage);

				send(gatewayConnection, quoteCancelMessage);
				
				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), quoteCancelMessage.toString());
				
				MessageLogger.getInstance().log(getServerDisplayName(), getUserCode(), 
						LogMessageVo.LogMessageType.TX_SEND, cltCode, 
						"logging.request.cancel.quote", 
						new String[] {getSideName(bs), "" + amt, ccy});
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
		}		
	}

	/**
	 * Sends "C" as the status when agree is true and "Q" otherwise, with a null last field.
	 */
	public void sendAgreementStatus(
			final boolean agree) {
		
		if (isLoggedIn()) {
			try {
				final String comp = null;
				
				AgreementStatusMsg agreementStatusMsg; 
				
				if (agree) {
					agreementStatusMsg =
							new AgreementStatusMsg(
								this.connection.getCompanyCode(), 
								this.connection.getUserCode(), 
								this.connection.getUserType(), 
								"C", 
								comp);
				} else {
					agreementStatusMsg = 
						new AgreementStatusMsg(
								this.connection.getCompanyCode(), 
								this.connection.getUserCode(), 
								this.connection.getUserType(), 
								"Q", 
								comp);
				}
				
				logger.info(agreementStatusMsg);
				
				send(gatewayConnection, agreementStatusMsg);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), agreementStatusMsg.toString());
				
				// For a user type other than "C" or "A" the log key stays empty.
				String logKey = "";
				if (agree) {
					if (this.connection.getUserType().equals("C")) {
						logKey = "logging.agreement.completed";
					} else if (this.connection.getUserType().equals("A")) {
						logKey = "logging.ae.agreement.completed";
					}
				} else if (this.connection.getUserType().equals("C")) {
					logKey = "logging.agreement.cancelled";
				} else if (this.connection.getUserType().equals("A")) {
					logKey = "logging.ae.agreement.cancelled";
				}
				
				MessageLogger.getInstance().log(getServerDisplayName(), getUserCode(), LogMessageVo.LogMessageType.USR_ACTION, this.connection.getUserCode(),
						logKey, new String[0]);
				 
				// Agreeing requests system parameters again and forces a login password change:
				// agreementRequired is set and loginPasswordOk cleared, so
				// onChangePasswordResponse requests trading data once the new login password is
				// accepted and the phone password is OK.
				if (agree) {
					requestSystemParameters();
					agreementRequired = true;
					loginPasswordOk = false;
					
					updateStatus(173); // MUST_CHANGE_LOGIN_PASSWORD
				}
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
		}		
	}
	
	/**
	 * Sends seven requests in order: client company limit, open positions, active trades, active
	 * orders, active liquidations, active money vouchers and active margin outs, each followed by
	 * its status update; an exception stops the rest.
	 */
	private synchronized void requestOpenData() {		
		if (isLoggedIn()) {
			try {
				final String companyId = getServerDisplayName();
				final String userId = getUserCode();
				Short specifiedDataType = null;
				
				// Client trade company limit.
				if ("C".equals(this.connection.getUserType())) {
					// As in requestMarketData, the code depends on the user type, and another type
					// leaves it null.
					specifiedDataType = new Short(this.msgTypeCodes.getCtClientCompanyData());

				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctClientCompanyData());

				}
				final DataReqMsg clientCompanyLimitMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), 
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							specifiedDataType);

				logger.trace(clientCompanyLimitMessage);

				send(gatewayConnection, clientCompanyLimitMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), clientCompanyLimitMessage.toString());

				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.client.company", new String[0]);
				
				updateStatus(32); // REQUESTING_DATA_LIMIT

				// Offset List.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtOpenPositionData());

				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctOpenPositionData());

				}
				final DataReqMsg openPositionMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), 
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							specifiedDataType);

				logger.trace(openPositionMessage);

				send(gatewayConnection, openPositionMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), openPositionMessage.toString());
				
				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.open.position", new String[0]);

				updateStatus(41); // REQUESTING_DATA_POSITION

				// Trade Active.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtTradeActiveData());

				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctTradeActiveData());

				}
				final DataReqMsg tradeActiveMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), 
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							specifiedDataType);

				logger.trace(tradeActiveMessage);

				send(gatewayConnection, tradeActiveMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), tradeActiveMessage.toString());
				
				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.active.trade", new String[0]);

				updateStatus(29); // REQUESTING_DATA_TRADE

				// Order Active.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtOrderActiveData());

				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctOrderActiveData());

				}
				final DataReqMsg orderActiveMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), 
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							specifiedDataType);

				logger.trace(orderActiveMessage);

				send(gatewayConnection, orderActiveMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), orderActiveMessage.toString());
				
				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.active.order", new String[0]);

				updateStatus(28); // REQUESTING_DATA_ORDER

				// Liquidation Active.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtLiquidationActiveData());

				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctLiquidationActiveData());

				}
				final DataReqMsg liquidationActiveMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), 
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							specifiedDataType);

				logger.trace(liquidationActiveMessage);

				send(gatewayConnection, liquidationActiveMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), liquidationActiveMessage.toString());
				
				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.active.liquidation", new String[0]);

				updateStatus(26); // REQUESTING_DATA_LIQUIDATION

				// Money Voucher Active.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtMoneyVoucherActiveData());

				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctMoneyVoucherActiveData());

				}
				final DataReqMsg moneyVoucherActiveMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), 
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							specifiedDataType);

				logger.trace(moneyVoucherActiveMessage);

				send(gatewayConnection, moneyVoucherActiveMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), moneyVoucherActiveMessage.toString());
				
				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.active.money.voucher", new String[0]);

				updateStatus(27); // REQUESTING_DATA_MONEY_VOUCHER

				// Margin Out Active.
				if ("C".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCtMarginOutActiveData());

				} else if ("A".equals(this.connection.getUserType())) {
					specifiedDataType = new Short(this.msgTypeCodes.getCctMarginOutActiveData());

				}
				final DataReqMsg marginOutActiveMessage =
					new DataReqMsg(
							this.connection.getCompanyCode(), 
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							specifiedDataType);

				logger.trace(marginOutActiveMessage);

				send(gatewayConnection, marginOutActiveMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), marginOutActiveMessage.toString());
				
				MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.SYS_SEND, null, 
						"logging.request.data.active.margin.out", new String[0]);

				updateStatus(178); // REQUESTING_DATA_MARGIN_OUT
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
		}
	}
	
	/**
	 * Requests inactive-data.
	 * 
	 * @param dataType either inactive order data type or inactive trade data type
	 * @param fromTime
	 * @param toTime
	 */
	public synchronized void requestInactiveData(
			final short dataType, 
			final Date fromTime, final Date toTime) {
		
		// dataType is compared with the inactive codes of both user types, so a Ct code is
		// accepted for an "A" user too; the message carries the matched code and the user's own
		// type.
		if (isLoggedIn()) {
			try {
				final String companyId = getServerDisplayName();
				final String userId = getUserCode();
				DataReqMsg msg = null;

				final String companyCode = this.connection.getCompanyCode();
				final String userCode = this.connection.getUserCode();
				final String userType = this.connection.getUserType();
				String formattedFromTime = null;
				String formattedToTime = null;

				// No client or contract filter is sent: both arrays stay null.
				final String[] cltCodes = null;
				final String[] conts = null;
								
				// Dates are sent as yyyyMMdd text and a null date as null; SimpleDateFormat uses
				// the JVM default time zone, which onSystemParameter and initTimeZones may have
				// changed.
				final DateFormat format = new SimpleDateFormat("yyyyMMdd");
				if (fromTime != null) {
					formattedFromTime = format.format(fromTime);
				}
				if (toTime != null) {
					formattedToTime = format.format(toTime);
				}
				
				// Each matching branch builds the request, logs it and sets the status before the
				// single send below, so the log and status show the request even if the send
				// fails.
				if (dataType == this.msgTypeCodes.getCtTradeInactiveData()) {
					msg = new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), new Short(this.msgTypeCodes.getCtTradeInactiveData()),
							formattedFromTime, formattedToTime, cltCodes, conts);
					
					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), msg.toString());
			
					MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.USR_SEND, null, 
							"logging.request.data.inactive.trade", new String[0]);
					
					updateStatus(39); // REQUESTING_DATA_INACTIVE_TRADE
				
				} else if (dataType == this.msgTypeCodes.getCtOrderInactiveData()) {
					msg = new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(),
							this.connection.getUserType(), new Short(this.msgTypeCodes.getCtOrderInactiveData()),
							formattedFromTime, formattedToTime, cltCodes, conts);
					
					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), msg.toString());
			
					MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.USR_SEND, null, 
							"logging.request.data.inactive.order", new String[0]);
					
					updateStatus(38); // REQUESTING_DATA_INACTIVE_ORDER
				
				} else if (dataType == this.msgTypeCodes.getCtLiquidationInactiveData()) {
					msg = new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), new Short(this.msgTypeCodes.getCtLiquidationInactiveData()),
							formattedFromTime, formattedToTime, cltCodes, conts);

					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), msg.toString());
					
					MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.USR_SEND, null, 
							"logging.request.data.inactive.liquidation", new String[0]);
					
					updateStatus(36); // REQUESTING_DATA_INACTIVE_LIQUIDATION
					
				} else if (dataType == this.msgTypeCodes.getCtMoneyVoucherInactiveData()) {
					msg = new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), new Short(this.msgTypeCodes.getCtMoneyVoucherInactiveData()),
							formattedFromTime, formattedToTime, cltCodes, conts);

					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), msg.toString());

					MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.USR_SEND, null, 
							"logging.request.data.inactive.money.voucher", new String[0]);
					
					updateStatus(37); // REQUESTING_DATA_INACTIVE_MONEY_VOUCHER
					
				} else if (dataType == this.msgTypeCodes.getCtMarginOutInactiveData()) {
					msg = new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), new Short(this.msgTypeCodes.getCtMarginOutInactiveData()),
							formattedFromTime, formattedToTime, cltCodes, conts);

					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), msg.toString());
					
					MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.USR_SEND, null, 
							"logging.request.data.inactive.margin.out", new String[0]);

					updateStatus(179); // REQUESTING_DATA_INACTIVE_MARGIN_OUT
					
				} else if (dataType == this.msgTypeCodes.getCctTradeInactiveData()) {
					msg = new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), new Short(this.msgTypeCodes.getCctTradeInactiveData()),
							formattedFromTime, formattedToTime, cltCodes, conts);
					
					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), msg.toString());
			
					MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.USR_SEND, null, 
							"logging.request.data.inactive.trade", new String[0]);
					
					updateStatus(39); // REQUESTING_DATA_INACTIVE_TRADE
				
				} else if (dataType == this.msgTypeCodes.getCctOrderInactiveData()) {
					msg = new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(),
							this.connection.getUserType(), new Short(this.msgTypeCodes.getCctOrderInactiveData()),
							formattedFromTime, formattedToTime, cltCodes, conts);
					
					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), msg.toString());
			
					MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.USR_SEND, null, 
							"logging.request.data.inactive.order", new String[0]);
					
					updateStatus(38); // REQUESTING_DATA_INACTIVE_ORDER
				
				} else if (dataType == this.msgTypeCodes.getCctLiquidationInactiveData()) {
					msg = new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), new Short(this.msgTypeCodes.getCctLiquidationInactiveData()),
							formattedFromTime, formattedToTime, cltCodes, conts);

					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), msg.toString());
					
					MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.USR_SEND, null, 
							"logging.request.data.inactive.liquidation", new String[0]);
					
					updateStatus(36); // REQUESTING_DATA_INACTIVE_LIQUIDATION

				} else if (dataType == this.msgTypeCodes.getCctMoneyVoucherInactiveData()) {
					msg = new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), new Short(this.msgTypeCodes.getCctMoneyVoucherInactiveData()),
							formattedFromTime, formattedToTime, cltCodes, conts);

					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), msg.toString());

					MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.USR_SEND, null, 
							"logging.request.data.inactive.money.voucher", new String[0]);
					
					updateStatus(37); // REQUESTING_DATA_INACTIVE_MONEY_VOUCHER

				} else if (dataType == this.msgTypeCodes.getCctMarginOutInactiveData()) {
					msg = new DataReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), new Short(this.msgTypeCodes.getCctMarginOutInactiveData()),
							formattedFromTime, formattedToTime, cltCodes, conts);

					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), msg.toString());
					
					MessageLogger.getInstance().log(companyId, userId, LogMessageVo.LogMessageType.USR_SEND, null, 
							"logging.request.data.inactive.margin.out", new String[0]);

					updateStatus(179); // REQUESTING_DATA_INACTIVE_MARGIN_OUT
					
				} else {					
					// An unknown code is logged and nothing is sent.
					this.logger.warn("Not handled data type ID: " + dataType);
				}
				
				if (msg != null) {
					logger.trace(msg);
					
					send(gatewayConnection, msg);
				}
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
		}
	}
	
	/**
	 * Keeps the connection alive from TradeStation to the gateway after successful login sequence (or re-login sequence). 
	 * After 20 unanswered heartbeats the connection is marked for reconnect.
	 */
	public void sendHeartbeat() {
		// The failed count rises before each attempt and is reset by onServerTime, onLoginResponse
		// and onReconnectResponse, so it counts keep-alives without an answer. Calls 1 to 19 send
		// a keep-alive; the 20th without an answer sends nothing and sets
		// DISCONNECTED_FOR_RECONNECT, and later calls do the same while the status still allows
		// sending.
		if (canSendHeartbeat()) {
			try {
				this.heartbeat.increaseFailedHeartbeatCount();
				
				if (this.heartbeat.getFailedHeartbeatCount() < 20) {
					final KeepAliveMsg keepAliveMessage =
						new KeepAliveMsg(
								this.connection.getCompanyCode(), this.connection.getUserCode(), 
								this.connection.getUserType(), new Date());
					
					send(gatewayConnection, keepAliveMessage);

				} else {
					updateStatus(13); // DISCONNECTED_FOR_RECONNECT
				}
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
		}		
	}
	
	/**
	 * Sends a password change message.
	 * 
	 * @param passwordVo a password
	 */
	public void sendChangePassword(
			final ChangePasswordVo passwordVo) {
	
		// Accepted while logged in or while status 173 or 175 (a must-change status) is set, and
		// only with a non-null value.
		if ((this.connection.getStatus(12)
				|| this.connection.getStatus(173)
				// MUST_CHANGE_LOGIN_PASSWORD
				|| this.connection.getStatus(175))
				// MUST_CHANGE_PHONE_DEALING_PASSWORD
				&& passwordVo != null) {
			
			try {
				// Spring's copyProperties copies from the given value into the shared
				// changePassword object, so onChangePasswordResponse can take the new password
				// from it once the gateway confirms.
				BeanUtils.copyProperties(passwordVo, changePassword);
				
				final ChangePasswordReqMsg changePasswordMessage = 
					new ChangePasswordReqMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), passwordVo.getPasswordTypeVo().getPasswordTypeCode(), 
							passwordVo.getOldPassword(), passwordVo.getNewPassword());
		
				logger.debug(changePasswordMessage);
				
				send(gatewayConnection, changePasswordMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), changePasswordMessage.toString());
				
				MessageLogger.getInstance().log(getServerDisplayName(), getUserCode(), 
						LogMessageVo.LogMessageType.USR_SEND, null, 
						"logging.request.change.password", new String[0]);
				
				updateStatus(23); // CHANGING_PASSWORD
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
		}		
	}

	/**
	 * PAM
	 * 
	 * @param rateCode
	 * @param currency
	 * @param bs
	 * @param lot
	 * @throws Exception
	 */
	public void sendSpreadRequest(
			// PAM: spread request.
			final String rateCode, 
			final String currency, 
			final String bs,
			final BigDecimal lot) throws Exception {
		
		// Unlike most senders it neither checks the login state nor catches failures: exceptions
		// from the send reach the caller.
		final String companyCode = this.connection.getCompanyCode();
		final String userCode = this.connection.getUserCode();
		final String userType = this.connection.getUserType();
		
		final SpreadReqMsg spreadRequest =
			new SpreadReqMsg(
					companyCode, userCode, userType, 
					rateCode, currency, bs, lot);

		logger.info(spreadRequest);

		send(gatewayConnection, spreadRequest);

		MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), userCode, spreadRequest.toString());
	}

	/**
	 * Adds a trade.
	 * 
	 * @param tradeVo
	 * @param quoUsr PAM: quotation user
	 * @param quoRef PAM: quotation reference
	 * @param quoteRate
	 */
	public synchronized void addTrade(
			final TradeVo tradeVo,
			// PAM
			final String quoUsr,
			final String quoRef,
			final BigDecimal quoteRate) {
		
		// Nothing is sent and no status changes when not logged in. The message is built from the
		// trade's client, contract, side, lot and price plus the three quote arguments, so submit
		// and submitTrade send no quote while sendTrade passes the trade's own quote user and
		// reference.
		if (isLoggedIn()) {
			final ClientVo selectedClient 
				= ClientCache.getInstance().getClient(tradeVo.getCltCode());
			
			logger.debug(selectedClient);
							
			final String companyCode = this.connection.getCompanyCode();
			final String userCode = this.connection.getUserCode();
			final String userType = this.connection.getUserType();				
			
			final String cltCode = tradeVo.getCltCode();
			final String cont = tradeVo.getCont();
			final String bs = tradeVo.getBs();
			final BigDecimal lot = tradeVo.getLot();
			final BigDecimal price = tradeVo.getPce();
			final BigDecimal priceVar = tradeVo.getPceVar();
			final Boolean isMarket = false;
			final Boolean isNewTrade = false;
			final Boolean isUpdate = false;
			final String quoteUser = tradeVo.getQuoUsr();
			final String quoteRef = tradeVo.getQuoRef();
			final BigDecimal bid = BigDecimal.ZERO;
			final BigDecimal ask = BigDecimal.ZERO;
			// A trade added here is always sent as new, with the market, new-trade and update
			// flags false, an empty external reference and value date -1.
			final Boolean isNew = true;
			final String envrMode = terminalId;
			final String extRef = "";
			final Long valueDate = -1L;
			final Boolean isExtReal = false;
			
			try {
				CtTradeAddReqMsg tradeAdd
					= CtTradeAddReqMsg.create(	
							companyCode, 
							userCode, 
							userType, 
							cltCode, 
							cont, 
							bs, 
							lot, 
							price, 
							isNew, 
							isMarket, 
							isNewTrade,
							isUpdate,
							null, 
							null, 
							null, 
							null, 
							envrMode,
							extRef,
							quoUsr, 
							quoRef, 
							quoteRate, 
							valueDate, 
							isExtReal);

				// Send failures are caught below, after which neither the message log entry nor
				// the info log is written.
				send(gatewayConnection, tradeAdd);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), tradeAdd.toString());

				logger.info("CtTradeAddReqMsg: " + tradeAdd);

			} catch (final Exception e) {
				logger.error(e, e);
			}
		}		
	}
	
	/**
	 * Closes a trade.
	 * 
	 * @param tradeVo
	 */
	public synchronized void closeTrade(
			final TradeVo tradeVo) {
		
		// With the client's getNoPosLock flag set, the trade is matched against open positions on
		// the opposite side; otherwise, or with an unknown client, it is sent as a new trade
		// without position references.
		if (isLoggedIn()) {
			try {
				// Get client settings.
				final ClientVo selectedClient 
											= ClientCache.getInstance().getClient(tradeVo.getCltCode());
				logger.debug(selectedClient);
								
				if (selectedClient != null
						&& selectedClient.getNoPosLock() != null
						&& selectedClient.getNoPosLock()) {
					
					final String cltCode = tradeVo.getCltCode();
					final String cont = tradeVo.getCont();
					BigDecimal lot = tradeVo.getLot();
					logger.debug("##### Total Lot: " + lot);
					
					// By FIFO.
					List<OpenPositionVo> openPositionList = null;
					// Side "B" looks up the client's "S" positions in the same contract, and side
					// "S" looks up "B" positions.
					if ("B".equals(tradeVo.getBs())) {
						openPositionList = EventHub.getInstance().getOpenPositions(cltCode, cont, "S");
						
					} else if ("S".equals(tradeVo.getBs())) {
						openPositionList = EventHub.getInstance().getOpenPositions(cltCode, cont, "B");
					}
					
					// With no opposite positions the trade goes out as a new trade instead.
					if (openPositionList.size() > 0) {
						// FIFO order puts the oldest positions first, so they are closed before
						// newer ones.
						Collections.sort(openPositionList, OpenPositionComparators.FIFO);
						
						final List<Long> closePositionRefs = new ArrayList<Long>();
						final List<BigDecimal> closePositionLots = new ArrayList<BigDecimal>();
												
						for (final OpenPositionVo openPositionVo : openPositionList) {
							logger.debug("XXX " + openPositionVo);

							// If lot from user is greater than zero.
							if (lot.doubleValue() > 0) {
								if (lot.doubleValue() >= openPositionVo.getLot().doubleValue()) {				
									closePositionRefs.add(openPositionVo.getRef());
									closePositionLots.add(openPositionVo.getLot());
									
									lot = lot.subtract(openPositionVo.getLot());
									
								} else {					
									closePositionRefs.add(openPositionVo.getRef());
									closePositionLots.add(lot);
									
									// Zero stops the loop at the next position through the break
									// below.
									lot = new BigDecimal("0.0");
								}
								
							} else {
								// Nothing left to close.
								break;
							}
						}
						
						// Sent as not new, because the listed positions are being closed.
						final Boolean isNewTrade = false;			
						final Long[] posRefs = closePositionRefs.toArray(new Long[]{});
						final BigDecimal[] posLots = closePositionLots.toArray(new BigDecimal[]{});				
			
						final CtTradeAddReqMsg closeTradeMessage 
									= buildCloseTradeMessage(tradeVo, isNewTrade, posRefs, posLots);
						
						logger.debug(closeTradeMessage);
		
						send(gatewayConnection, closeTradeMessage);
						
						MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), closeTradeMessage.toString());
						
						// For log information.
						String description = "";
						for (int i = 0; i < posRefs.length; i++) {
							description += (",#" + posRefs[i]);
							description += (": " + posLots[i] + " lot");
						}
						if (description.length() > 0) {
							description = description.substring(1);
						}
						
					} else {
						final Boolean isNewTrade = true;
					
						final CtTradeAddReqMsg closeTradeMessage 
									= buildCloseTradeMessage(tradeVo, isNewTrade, null, null);
						
						logger.debug(closeTradeMessage);
		
						send(gatewayConnection, closeTradeMessage);
						
						MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), closeTradeMessage.toString());
					}
				
				} else {
					final Boolean isNewTrade = true;
					
					final CtTradeAddReqMsg closeTradeMessage 
								= buildCloseTradeMessage(tradeVo, isNewTrade, null, null);
					
					logger.debug(closeTradeMessage);
	
					send(gatewayConnection, closeTradeMessage);
					
					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), closeTradeMessage.toString());
				}
				
				// Set after any of the three branches has sent its message; a failed send skips
				// it.
				updateStatus(52); // "Closing position"
												
			} catch (final Exception e) {
				logger.error(e, e);
			}
		} else {
			// A close attempt while not logged in only sets CURRENTLY_NOT_AVAILABLE.
			updateStatus(154); // CURRENTLY_NOT_AVAILABLE
		}		
	}
	
	/**
	 * Uses a longer CtTradeAddReqMsg.create overload than addTrade: it passes the price variation,
	 * the caller's isNewTrade with isNew, market and update fixed false, the position references
	 * and lots (null for a new trade), zero bid and ask, and the terminal id.
	 */
	private CtTradeAddReqMsg buildCloseTradeMessage(
			final TradeVo tradeVo, final Boolean isNewTrade, 
			final Long[] posRefs, final BigDecimal[] posLots) throws Exception {
		
		final String companyCode = this.connection.getCompanyCode();
		final String userCode = this.connection.getUserCode();
		final String userType = this.connection.getUserType();
		final String cltCode = tradeVo.getCltCode();
		final String cont = tradeVo.getCont();
		final String bs = tradeVo.getBs();
		final BigDecimal lot = tradeVo.getLot();
		final BigDecimal price = tradeVo.getPce();
		final BigDecimal priceVar = tradeVo.getPceVar();
		final Boolean isMarket = false;
		final Boolean isNew = false;
		final Boolean isUpdate = false;
		final String quoUsr = tradeVo.getQuoUsr();
		final String quoRef = tradeVo.getQuoRef();
		final BigDecimal bid = BigDecimal.ZERO;
		final BigDecimal ask = BigDecimal.ZERO;
		
		final CtTradeAddReqMsg closeTradeMessage = 
				CtTradeAddReqMsg.create(
						companyCode, 
						userCode, 
						userType, 
						cltCode, 
						cont, 
						bs, 
						lot, 
						price,
						priceVar,
						isNewTrade, 
						isMarket,
						isNew, 
						isUpdate, 
						posRefs, 
						posLots, 
						quoUsr, 
						quoRef, 
						bid,
						ask,
						null,
						null,
						terminalId);
		
		return closeTradeMessage;
	}
	
	/**
	 * Closes the given positions.
	 * 
	 * @param tradeVo
	 */
	public synchronized void closePositions(
			final TradeVo tradeVo) {
		
		// Sends the references and lots the trade already carries, without checking them against
		// open positions here. posRefs must not be null and posLots must be at least as long, or
		// the loop after the send throws, the exception is logged and the status update is
		// skipped.
		if (isLoggedIn()) {
			try {
				final Boolean isNewTrade = false;			
				final Long[] posRefs = tradeVo.getClosePosRefs();
				final BigDecimal[] posLots = tradeVo.getClosePosLots();
	
				final CtTradeAddReqMsg closeTradeMessage 
							= buildCloseTradeMessage(tradeVo, isNewTrade, posRefs, posLots);
				
				logger.debug(closeTradeMessage);

				send(gatewayConnection, closeTradeMessage);
				
				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), closeTradeMessage.toString());
				
				// For log information.
				String description = "";
				for (int i = 0; i < posRefs.length; i++) {
					description += (",#" + posRefs[i]);
					description += (": " + posLots[i] + " lot");
				}
				if (description.length() > 0) {
					description = description.substring(1);
				}
				
				updateStatus(52); // "Closing position"
												
			} catch (final Exception e) {
				logger.error(e, e);
			}
		} else {
			updateStatus(154); // CURRENTLY_NOT_AVAILABLE
		}		
	}
	
	/**
	 * 
	 * @param tradeVo
	 */
	public synchronized void closePhysicalDelivery(
			final TradeVo tradeVo) {
		
		// Follows the same pattern as closePositions, but PhysicalDeliveryMsgBuilder builds the
		// message from the trade, the connection and the terminal id, and it sets status 185 on
		// success or 187 when not logged in.
		if (isLoggedIn()) {
			try {
				
				final Boolean isNewTrade = false;			
				final Long[] posRefs = tradeVo.getClosePosRefs();
				final BigDecimal[] posLots = tradeVo.getClosePosLots();
	
				final BaseMsg1 closeTradeMessage 
							= PhysicalDeliveryMsgBuilder
								.build(tradeVo, isNewTrade, posRefs, posLots, this.connection, terminalId);
				
				System.out.println("XXX Sending CtPhyDlyAddReqMsg: " + closeTradeMessage);
				
				send(gatewayConnection, closeTradeMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), closeTradeMessage.toString());
				
				// For log information.
				String description = "";
				for (int i = 0; i < posRefs.length; i++) {
					description += (",#" + posRefs[i]);
					description += (": " + posLots[i] + " lot");
				}
				if (description.length() > 0) {
					description = description.substring(1);
				}
				
				updateStatus(185); // "Closing physical delivery"
												
			} catch (final Exception e) {
				logger.error(e, e);
			}
		} else {
			updateStatus(187); // CURRENTLY_NOT_AVAILABLE_PHYSICAL
		}		
	}
	
	/**
	 * Sends trades in batch.
	 * 
	 * @param tradeVoList
	 */
	public synchronized void sendTradeBatch(
			final List<TradeVo> tradeVoList) {
		
		// Nothing is sent when not logged in or when the batch cannot be built; submitTrades holds
		// the pending transaction before calling this, so the gateway's code reply goes to the
		// batch response listeners in onCodeReply.
		if (isLoggedIn()) {
			final TradeAddBatchMsg batchTradeMsg = buildTradeBatch(tradeVoList);
			
			if (batchTradeMsg != null) {
				logger.debug(batchTradeMsg);
				
				try {
					send(gatewayConnection, batchTradeMsg);

					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), 
							this.connection.getUserCode(), batchTradeMsg.toString());
					
				} catch (final Exception e) {
					logger.error(e, e);
				}
			}
		}
	}
	
	/**
	 * Turns the list into parallel arrays, one row per trade in list order, so row i of each array
	 * describes the same trade; every position reference is 0 and the rate array is null, and an
	 * empty list gives zero-length arrays.
	 */
	private TradeAddBatchMsg buildTradeBatch(
			final List<TradeVo> tradeVoList) {
		
		final String companyCode = this.connection.getCompanyCode();
		final String userCode = this.connection.getUserCode();
		final String userType = this.connection.getUserType();
		final String rateCode = null;
		final String extraData = null;
		
		final String envrMode = terminalId;
		
		final int valueRows = tradeVoList.size();
		
		final String[] cltCode = new String[valueRows];
		final String[] currency = new String[valueRows];
		final String[] valueBs = new String[valueRows];
		final BigDecimal[] valueLot = new BigDecimal[valueRows];
		final BigDecimal[] valuePce = new BigDecimal[valueRows];
		final Boolean[] valueNew = new Boolean[valueRows];
		final Long[] valueRef = new Long[valueRows];
		final BigDecimal[] valueRate = null;
		final String[] quoUsr = new String[valueRows];
		final String[] quoRef = new String[valueRows];
		
		int i = 0;
		for (final TradeVo tradeVo : tradeVoList) {
			cltCode[i] = tradeVo.getCltCode();
			currency[i] = tradeVo.getCont();
			valueBs[i] = tradeVo.getBs();
			valueLot[i] = tradeVo.getLot();
			valuePce[i] = tradeVo.getPce();
			valueNew[i] = tradeVo.getIsNew();
			valueRef[i] = 0L;
			quoUsr[i] = tradeVo.getQuoUsr();
			quoRef[i] = tradeVo.getQuoRef();
			
			i++;
		}
		
		TradeAddBatchMsg batchTradeMsg = null;
		try {
			// A failure to build the message is logged and null is returned, which sendTradeBatch
			// treats as nothing to send.
			batchTradeMsg = 
					new TradeAddBatchMsg(companyCode, userCode, userType, 
							cltCode, currency, valueBs, valueLot, valuePce, valueNew, valueRef, 
							valueRate, quoUsr, quoRef, rateCode, extraData, envrMode);
						
		} catch (final Exception e) {
			logger.error(e, e);
		}
		
		return batchTradeMsg;
	}
	
	/**
	 * Cancels a trade.
	 * 
	 * @param tradeRef
	 */
	public synchronized void sendCancelTrade(
			final String tradeRef) {
		
		// The trade is named by its reference alone; nothing is sent when not logged in.
		if (isLoggedIn()) {
			try {
				final TradeCancelMsg cancelTradeMsg = buildCancelTrade(tradeRef);
				
				logger.debug(cancelTradeMsg);
				
				send(gatewayConnection, cancelTradeMsg);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), 
						cancelTradeMsg.toString());
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
		}
	}
	
	private TradeCancelMsg buildCancelTrade(
			final String tradeRef) throws Exception {
		
		final String companyCode = this.connection.getCompanyCode();
		final String userCode = this.connection.getUserCode();
		final String userType = this.connection.getUserType();
		
		final TradeCancelMsg cancelTradeMsg = new TradeCancelMsg(
				companyCode, userCode, userType, tradeRef);
		
		return cancelTradeMsg;
	}
	
	/**
	 * Adds an order.
	 * 
	 * @param orderVo
	 */
	public void addOrder(
			final OrderVo orderVo) {
		
		// Sets ORDER_ADDING_FOR_APPROVAL after a successful send, or
		// CURRENTLY_NOT_AVAILABLE_FOR_ORDER_ADDING when not logged in.
		if (isLoggedIn()) {
			try {
				final OrderAddMsg orderMessage = buildOrder(orderVo);

				logger.debug(orderMessage);

				send(gatewayConnection, orderMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), orderMessage.toString());

				updateStatus(47); // ORDER_ADDING_FOR_APPROVAL
												
			} catch (final Exception e) {
				logger.error(e, e);
			}					
		} else {
			updateStatus(147); // CURRENTLY_NOT_AVAILABLE_FOR_ORDER_ADDING
		}		
	}
	
	/**
	 * Copies the order's fields into OrderAddMsg in its constructor order; the closeAll argument
	 * takes the order's getIsPartial value, openClose and relatedOrders are fixed false, and the
	 * terminal id goes last.
	 */
	private OrderAddMsg buildOrder(
			final OrderVo orderVo) throws Exception {
		
		final String companyCode = this.connection.getCompanyCode();
		final String userCode = this.connection.getUserCode();
		final String userType = this.connection.getUserType();
		final String cltCode = orderVo.getCltCode();
		final String cont = orderVo.getCont();
		final String bs = orderVo.getBs();
		final BigDecimal lot = orderVo.getLot();
		final String orderType = orderVo.getType();
		final String expireMode = orderVo.getExpMode();
		final BigDecimal openLimit = orderVo.getOpenLimitRate();
		final BigDecimal openStop = orderVo.getOpenStopRate();
		final BigDecimal closeLimit = orderVo.getCloseLimitRate();
		final BigDecimal closeStop = orderVo.getCloseStopRate();
		final Long closePosRef =  orderVo.getClosePosRef();
		final Boolean closeAll = orderVo.getIsPartial();
		final Boolean openClose = false;
		final Boolean relatedOrders = false;
		final Short trailStopDistance = orderVo.getTrailStopDist();
		final Short trailStopStep = orderVo.getTrailStopStep();
		final String envrMode = terminalId;
		
		final OrderAddMsg orderMessage = 
				new OrderAddMsg(
						companyCode, 
						userCode, 
						userType, 
						cltCode, 
						cont, 
						bs, 
						lot, 
						orderType, 
						expireMode, 
						openLimit, 
						openStop, 
						closeLimit, 
						closeStop, 
						closePosRef, 
						closeAll, 
						openClose, 
						relatedOrders, 
						trailStopDistance, 
						trailStopStep, 
						null, 
						null,
						envrMode);
		
		return orderMessage;
	}
	
	/**
	 * Sends orders in batch.
	 * 
	 * @param orderVoList
	 */
	public void addOrders(
			final List<OrderVo> orderVoList) {
		
		// Unlike addOrder, no status is set on success or when not logged in.
		if (isLoggedIn()) {
			final OrderAddBatchMsg batchOrderMsg = buildOrders(orderVoList);
			
			if (batchOrderMsg != null) {
				logger.debug(batchOrderMsg);
				
				try {
					send(gatewayConnection, batchOrderMsg );

					MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), batchOrderMsg.toString());
					
				} catch (final Exception e) {
					logger.error(e, e);
				}					
			}
		}
	}
	
	/**
	 * Parallel arrays as in buildTradeBatch: one row per order in list order, position reference 0
	 * on every row, closeAll from getIsPartial, and no trail stop fields; a build failure returns
	 * null.
	 */
	private OrderAddBatchMsg buildOrders(
			final List<OrderVo> orderVoList) {
		
		final String companyCode = this.connection.getCompanyCode();
		final String userCode = this.connection.getUserCode();
		final String userType = this.connection.getUserType();
		final String rateCode = null;
		final String extraData = null;
		
		final String envrMode = terminalId;
		
		final int valueRows = orderVoList.size();
		
		final String[] cltCode = new String[valueRows];
		final String[] currency = new String[valueRows];
		final String[] valueBs = new String[valueRows];
		final BigDecimal[] valueLot = new BigDecimal[valueRows];
		final String[] orderType = new String[valueRows];
		final String[] valueExpireMode = new String[valueRows];
		final BigDecimal[] valueOpenLimitRate = new BigDecimal[valueRows];
		final BigDecimal[] valueOpenStopRate = new BigDecimal[valueRows];
		final BigDecimal[] valueCloseLimitRate = new BigDecimal[valueRows];
		final BigDecimal[] valueCloseStopRate = new BigDecimal[valueRows];
		final Long[] closePositionRef = new Long[valueRows];
		final Boolean[] closeAll = new Boolean[valueRows];
		
		int i = 0;
		for (final OrderVo orderVo : orderVoList) {
			cltCode[i] = orderVo.getCltCode();
			currency[i] = orderVo.getCont();
			valueBs[i] = orderVo.getBs();
			valueLot[i] = orderVo.getLot();
			orderType[i] = orderVo.getType();
			valueExpireMode[i] = orderVo.getExpMode();
			valueOpenLimitRate[i] = orderVo.getOpenLimitRate();
			valueOpenStopRate[i] = orderVo.getOpenStopRate();
			valueCloseLimitRate[i] = orderVo.getCloseLimitRate();
			valueCloseStopRate[i] = orderVo.getCloseStopRate();
			closePositionRef[i] = 0L;
			closeAll[i] = orderVo.getIsPartial();		// PAM: isPartial
			
			i++;
		}
		
		OrderAddBatchMsg batchOrderMsg = null;
		try {
			batchOrderMsg = 
					new OrderAddBatchMsg(
							companyCode, userCode, userType, cltCode, currency, valueBs, 
							valueLot, orderType, valueExpireMode, valueOpenLimitRate, valueOpenStopRate, 
							valueCloseLimitRate, valueCloseStopRate, closePositionRef, closeAll, 
							rateCode, extraData, envrMode);
			
		} catch (final Exception e) {
			logger.error(e, e);
		}
		
		return batchOrderMsg;
	}
	
	/**
	 * Modifies an order.
	 * 
	 * @param orderVo
	 */
	public void modifyOrder(
			final OrderVo orderVo) {
		
		// The order is named by its reference, and its type, expiry mode, four rates and trail
		// stop settings are all sent again.
		if (isLoggedIn()) {
			try {
				final OrderModifyMsg orderMessage = 
						new OrderModifyMsg(
								this.connection.getCompanyCode(), 
								this.connection.getUserCode(),
								this.connection.getUserType(), 
								orderVo.getRef(), orderVo.getType(), orderVo.getExpMode(), 
								orderVo.getOpenLimitRate(), orderVo.getOpenStopRate(), 
								orderVo.getCloseLimitRate(), orderVo.getCloseStopRate(), 
								orderVo.getTrailStopDist(), orderVo.getTrailStopStep(), 
								null, null, terminalId);
				
				logger.debug(orderMessage);
		
				send(gatewayConnection, orderMessage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), orderMessage.toString());
				
				updateStatus(49); // ORDER_MODIFYING_FOR_APPROVAL
												
			} catch (final Exception e) {
				logger.error(e, e);
			}					
		} else {
			updateStatus(149); // CURRENTLY_NOT_AVAILABLE_FOR_ORDER_MODIFYING
		}		
	}
	
	/**
	 * Cancels an order.
	 * 
	 * @param orderVo
	 * @param currency not used
	 */
	public void cancelOrder(
			final OrderVo orderVo,
			final String currency) {
		
		// Only the order reference goes into the message; the reference also fills the readable
		// log entry.
		if (isLoggedIn()) {
			try {
				final OrderCancelMsg cancelOrderMesssage =
					new OrderCancelMsg(
							this.connection.getCompanyCode(), this.connection.getUserCode(), 
							this.connection.getUserType(), orderVo.getRef());
		
				logger.debug(cancelOrderMesssage);
				
				send(gatewayConnection, cancelOrderMesssage);

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), cancelOrderMesssage.toString());
				
				MessageLogger.getInstance().log(getServerDisplayName(), getUserCode(), 
						LogMessageVo.LogMessageType.TX_SEND, null, 
						"logging.request.cancel.order", 
						new String[] {"" + orderVo.getRef()});
				
				updateStatus(48); // ORDER_CANCELLING_FOR_APPROVAL
												
			} catch (final Exception e) {
				logger.error(e, e);
			}		
		} else {
			updateStatus(148); // CURRENTLY_NOT_AVAILABLE_FOR_ORDER_CANCELLING
		}
	}
	
	/**
	 * Sends a new margin out without a reference; sendMarginOut sends the same fields plus the
	 * reference of an existing one, and cancelMarginOut sends only that reference.
	 */
	public void sendMarginOutRequest(
			final MarginOutVo marginOutVo) {

		if (isLoggedIn()) {
			try {
				final MarginOutReqMsg marginOutRequestMesssage =
					new MarginOutReqMsg(
							this.connection.getCompanyCode(), 
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							marginOutVo.getCltCode(), 
							marginOutVo.getCcy(), 
							marginOutVo.getAmt(), 
							marginOutVo.getBenName(), 
							marginOutVo.getBenBankLoc(), 
							marginOutVo.getBenBankNameEn(),
							marginOutVo.getBenBankNameCh(),
							marginOutVo.getBenBankAccNo(),
							marginOutVo.getBenIban(), 
							marginOutVo.getBenSwift(), 
							marginOutVo.getIntBankName(), 
							marginOutVo.getIntSwift(), 
							marginOutVo.getCountry(), 
							marginOutVo.getDistrict(), 
							marginOutVo.getCity(),  
							marginOutVo.getBranch(), 
							marginOutVo.getMessage(),
							marginOutVo.getOutCcy());
		
				logger.debug(marginOutRequestMesssage);
				
				send(gatewayConnection, marginOutRequestMesssage );

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), marginOutRequestMesssage.toString());
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
		}
	}
	
	public void sendMarginOut(
			final MarginOutVo marginOutVo) {

		// The value is logged before the login check, so it is logged even when nothing is sent.
		logger.debug(marginOutVo);
		
		if (isLoggedIn()) {
			try {
				final MarginOutMsg marginOutMesssage =
					new MarginOutMsg(
							this.connection.getCompanyCode(), 
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							marginOutVo.getRef(), 
							marginOutVo.getCltCode(), 
							marginOutVo.getCcy(), 
							marginOutVo.getAmt(), 
							marginOutVo.getBenName(), 
							marginOutVo.getBenBankLoc(), 
							marginOutVo.getBenBankNameEn(),
							marginOutVo.getBenBankNameCh(),
							marginOutVo.getBenBankAccNo(),
							marginOutVo.getBenIban(), 
							marginOutVo.getBenSwift(), 
							marginOutVo.getIntBankName(), 
							marginOutVo.getIntSwift(), 
							marginOutVo.getCountry(), 
							marginOutVo.getDistrict(), 
							marginOutVo.getCity(),  
							marginOutVo.getBranch(), 
							marginOutVo.getMessage(),
							marginOutVo.getOutCcy());
		
				logger.debug(marginOutMesssage);
				
				send(gatewayConnection, marginOutMesssage );

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), marginOutMesssage.toString());
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
		}
	}
	

	public void cancelMarginOut(
			final MarginOutVo marginOutVo) {

		if (isLoggedIn()) {
			try {
				final MarginOutCancelMsg marginOutMesssage =
					new MarginOutCancelMsg(
							this.connection.getCompanyCode(), 
							this.connection.getUserCode(), 
							this.connection.getUserType(), 
							marginOutVo.getRef());
		
				logger.debug(marginOutMesssage);
				
				send(gatewayConnection, marginOutMesssage );

				MessageLogger.getInstance().logMessage(this.userSetting.getServerDisplayName(), this.connection.getUserCode(), marginOutMesssage.toString());
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
		}
	}
	
	//*************************************************
	// Checker methods.
	//*************************************************
	/**
	 * Indicates whether the client is logged in to the gateway.
	 * 
	 * @return
	 */
	public boolean isLoggedIn() {
		// Status 12 is set by onLoginResponse and onReconnectResponse; most send methods and the
		// incoming quote handlers check it.
		return this.connection.getStatus(12);
	}

	/**
	 * Indicates whether the client can send heartbeat message to the gateway.
	 * 
	 * @return
	 */
	public boolean canSendHeartbeat() {
		// Needs status 2 as well as 12; isReady tests the same pair.
		if (this.connection.getStatus(12)
				&& this.connection.getStatus(2)) {
			
			return true;
		}
		
		return false;
	}

	/**
	 * Indicates whether the client is suspended by the gateway.
	 * 
	 * @return
	 */
	public boolean isSuspended() {
		// Tests status 14, the code closeConnection sets as LOGOUT.
		return this.connection.getStatus(14);
	}

	/**
	 * Indicates whether the client can re-login to the gateway. (after disconnected)
	 *  
	 * @return true if reconnection is possible.
	 */
	public boolean isReconnectable() {
		// Status 13 is the DISCONNECTED_FOR_RECONNECT code that sendHeartbeat and
		// onReconnectResponse set.
		return this.connection.getStatus(13);
	}

	//*************************************************
	// Message listeners.
	//*************************************************
	public void onSystemParameter(
			final SystemParamListMsg systemParameterList) {
		
		// Each parameter is stored under its name, replacing an older value, and listeners hear of
		// them one at a time in message order.
		try {			
			final List<SystemParamVo> voList = this.msgTypeCodes.toSystemParamVos(systemParameterList);
			
			for (final SystemParamVo systemParamVo : voList) {
				this.systemParams.put(systemParamVo.getName(), systemParamVo);
				
				fireSystemParamChanged(systemParamVo);
				
				// Time zone. 
				if ("Time_zone".equals(systemParamVo.getName())) {
					// "Time_zone" also sets the connection's zone and the JVM default zone, which
					// every later formatting without an explicit zone uses; TimeZone.getTimeZone
					// gives GMT for an id it does not know.
					this.connection.setTimezone(TimeZone.getTimeZone(systemParamVo.getVal()));
					TimeZone.setDefault(this.connection.getTimezone());
				}
			}
			
		} catch (final Exception e) {
			// A failure on one parameter stops the rest of the list.
			this.logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Returns the field itself, so changes made by a caller show in login()'s fallback search.
	 */
	public List<SystemSettingVo> getSystemSettings() {
		return this.systemSettings;
	}

	/**
	 * These setters store the server choice in the connection; login() reads the company code,
	 * host and port from it.
	 */
	public void setCompanyCode(
			final String companyCode) {
		
		this.connection.setCompanyCode(companyCode);
	}
	
	public void setEnvironment(
			final Environment environment) {
		
		this.connection.setEnvironment(environment);
	}
	
	public void setServerHost(
			final String serverHost) {
		
		this.connection.setServerHost(serverHost);
	}
	
	public void setServerPort(
			final int serverPort) {
		
		this.connection.setServerPort(serverPort);
	}
	
	/**
	 * getChartServiceUrl uses this index to pick its entry in "chart.engine.server".
	 */
	public void setServerIndex(
			final int serverIndex) {
		
		this.connection.setServerIndex(serverIndex);
	}
	
	public SystemParamVo getSystemParam(
			final String key) {
		
		return this.systemParams.get(key);
	}
	
	/**
	 * PAM
	 * 
	 * @return
	 */
	public int getBusinessDayOfWeek() {
		// Returns Calendar's day of week (1 for Sunday to 7 for Saturday) for the business date in
		// "Cur_dt", parsed with the patterns in Constants.YYYYMMDD2 in the default time zone, or
		// -1 when the parameter is missing or unparsable.
		int dayOfWeek = -1;
		
		final SystemParamVo curDtVo = getSystemParam("Cur_dt");
		
		if (curDtVo != null) {
			try {
				final String[] format = Constants.YYYYMMDD2;
				final Date date = DateUtils.parseDate(curDtVo.getVal(), format);
	
				final Calendar c = Calendar.getInstance();
				c.setTime(date);
				
				dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
				
			} catch (final ParseException e) {
				logger.error("Cannot parse system parameter [Cur_dt]. "
						+ "Cannot determine day of week for current business date.", e);
			}
			
		} else {
			logger.error("Missing system parameter [Cur_dt]. "
					+ "Cannot determine day of week for current business date.");
		}
		
		return dayOfWeek;
	}
	
	public long getTimeDiff() {
		return this.heartbeat.getTimeDiff();
	}

	public long getQuoteDelayTime() {		
		// 0 when "Ct_quote_delay_time" is missing or not a whole number.
		long val = 0;
		final SystemParamVo quoteDelayTimeVo = getSystemParam("Ct_quote_delay_time");
		
		if (quoteDelayTimeVo != null) {
			try {
				val = Long.parseLong(quoteDelayTimeVo.getVal());
				
			} catch (final NumberFormatException e) {
				logger.error(e, e);
				
			} catch (final Exception e) {
				logger.error(e, e);
			}
		}
		
		return val;
	}
	
	public void onMessageReceived() {
		// Counted always but reported only while logged in, so the counts listeners see include
		// messages from before the login.
		this.messageCount.increaseIncomingMessage();
		
		if (isLoggedIn()) {
			fireMessageCountChanged(this.messageCount);
		}
	}
	
	public void onMessageSent() {
		this.messageCount.increaseOutgoingMessage();
		
		if (isLoggedIn()) {
			fireMessageCountChanged(this.messageCount);
		}
	}
	
	public UserSettingVo getUserSetting() {
		// Without initUserSession the settings are built from loginSession, which may then be
		// null, and are not loaded.
		if (userSetting == null) {
			this.userSetting = new UserSettingVo(this.loginSession);
		}
		
		return userSetting;
	}
	
	//*************************************************
	// Getters.
	//*************************************************
	
	public Date getServerTime() {
		return this.heartbeat.getServerTime();
	}

	public String getUserType() {
		return this.connection.getUserType();
	}
	
	private boolean hasTimeZones() {
		// True only after initTimeZones has found both zone parameters of index 0.
		if (this.connection.getCurrentServerTimeZone() != null 
			&& this.connection.getCurrentAppTimeZone() != null) {
			
			return true;
		}
		
		return false;
	}

	public TimeZone getEffectiveTimeZone() {
		// TimeZoneHelper makes the choice between the server and application zones.
		return TimeZoneHelper.resolveTimeZone(hasTimeZones(), getServerTimeZone(), getAppTimeZone());
	}
	
	public TimeZone getAppTimeZone() {
		// Falls back to the zone taken from the "Time_zone" parameter until the index-0 zone
		// parameters are read.
		if (this.connection.getCurrentAppTimeZone() != null) {
			return this.connection.getCurrentAppTimeZone();
		}
		
		return this.connection.getTimezone();
	}
	
	public TimeZone getCutOffTimeZone(final Date targetDate) {
		// With cut-off periods, the first period whose from and to dates both include the target
		// date gives its application zone. A date in no period gets the current application zone
		// directly, with no fallback to the "Time_zone" zone as in the empty-list case.
		if (this.connection.getCutOffDateVoList().size() == 0) {
			return getAppTimeZone();
		} else {
			List<CutOffDateVo> list = this.connection.getCutOffDateVoList();

			for (int i=0;i<list.size();i++) {
				CutOffDateVo cutOffDateVo = (CutOffDateVo)list.get(i);
				TimeZone timeZone = cutOffDateVo.getAppTimeZone();
				Date fromDate = cutOffDateVo.getFromCutOffDate();
				Date toDate = cutOffDateVo.getToCutOffDate();
				
				if (targetDate.compareTo(fromDate) >= 0 && targetDate.compareTo(toDate) <= 0) {
					return timeZone;
				}
			}
			
			return this.connection.getCurrentAppTimeZone();
			
		}
	}
		
	public TimeZone getServerTimeZone() {
		// Falls back to the application zone, so the two are the same until the server zone
		// parameters are read.
		if (this.connection.getCurrentServerTimeZone() != null) {
			return this.connection.getCurrentServerTimeZone();
		}
		
		return getAppTimeZone();
	}

	/** The time zone of the station's clock: the application time zone. */
	public TimeZone getClientTimeZone() {
		return getAppTimeZone();
	}

	/** The given time of the station's clock, corrected by the difference to the server's clock. */
	public Date adjust(final Date date) {
		// Example: with a time difference of 1500 ms, a station time of 10:00:01.500 becomes
		// 10:00:00.000.
		return new Date(date.getTime() - getTimeDiff());
	}

	public String getType() {
		return getUserType();
	}

	public String getCltCode() {
		return getUserCode();
	}

	public String getAeCode() {
		// null for any user type other than "A".
		return "A".equals(getUserType()) ? getUserCode() : null;
	}

	public String getEnvironment() {
		// The Environment constant name, or null before one is set.
		return this.connection.getEnvironment() != null ? this.connection.getEnvironment().name() : null;
	}

	public StationSettings getSettings() {
		return this.loginSession;
	}

	public SystemParamVo getParameter(final String name) {
		return getSystemParam(name);
	}

	/** The HTTP rate feed quotes more decimals than the rates have. */
	public boolean isRoundingRequired() {
		return isHttpRateMode();
	}

	public boolean isReady() {
		// Tests the same two statuses as canSendHeartbeat.
		return isLoggedIn() && this.connection.getStatus(2);
	}

	public void markUpdated() {
		RateCache.getInstance().refreshStaleRates();
	}

	public void setEtrade(final boolean etrade) {
		this.etrade = etrade;
	}

	public void setEtradeDirectSingle(final boolean etradeDirectSingle) {
		this.etradeDirectSingle = etradeDirectSingle;
	}

	public void addClientListener(final ClientListener listener) {
		// Client listeners are kept among the connection listeners, so they hear every status
		// change.
		addConnectionListener(listener);
	}

	/** The store hears the connection, the trades of QuoteChecker and the active liquidations of LiquidationCache. */
	public void addListener(final BusinessEventListener listener) {
		addConnectionListener(listener);
		// Each call registers new adapters with QuoteChecker and LiquidationCache, so adding one
		// listener twice delivers its trades and liquidations twice, while addConnectionListener
		// keeps the listener itself only once.
		QuoteChecker.getInstance().addListener(new TradeListener() {
			public void onTradeChanged(final TradeVo trade, final String action) {
				listener.onTrade(trade, action);
			}
		});
		LiquidationCache.getInstance().addActiveListener(new LiquidationActiveListener() {
			public void onLiquidationChanged(final LiquidationVo liquidation, final String action) {
				listener.onLiquidation(liquidation, action);
			}
		});
	}

	public void addLocalizable(final Localizable localizable) {
		// Unlike register, the wrapper is not kept: unregister cannot remove it, and a second call
		// for the same view adds a second wrapper.
		addLocaleListener(new LocaleListener() {
			public void applyLocale(final Locale locale) {
				localizable.onLocaleChanged(locale);
			}
		});
	}

	public void register(final Localizable view) {
		final LocaleListener listener = new LocaleListener() {
			public void applyLocale(final Locale locale) {
				view.onLocaleChanged(locale);
			}
		};
		// putIfAbsent lets only the first call for a view add a listener, and the kept wrapper is
		// what unregister removes.
		if (this.views.putIfAbsent(view, listener) == null) {
			addLocaleListener(listener);
		}
	}

	public void unregister(final Localizable view) {
		// For a view never registered, remove returns null and removing null from the list changes
		// nothing.
		removeLocaleListener(this.views.remove(view));
	}

	public AppConfig getAppConfig() {
		// Built from the key of the user's style; needs user settings, which getUserSetting
		// creates if missing.
		return new AppConfig(getUserSetting().getStyle().getKey());
	}

	public String getAccountType() {
		return getUserType();
	}

	public String getClientCode() {
		return getUserCode();
	}

	public void addClientCodeFilterable(final ClientCodeFilterable filterable) {
		this.clientCodeFilterables.addIfAbsent(filterable);
	}

	public void addAeCodeFilterable(final AeCodeFilterable filterable) {
		this.aeCodeFilterables.addIfAbsent(filterable);
	}

	public void addClientAeCodeFilterable(final ClientAeCodeFilterable filterable) {
		this.clientAeCodeFilterables.addIfAbsent(filterable);
	}

	public void setClientFilterText(final String text) {
		// The text goes to every registered client-code filterable in registration order.
		for (final ClientCodeFilterable filterable : this.clientCodeFilterables) {
			filterable.applyClientFilterText(text);
		}
	}

	public void setClientCodeFilter(final List<String> clientCodes) {
		for (final ClientCodeFilterable filterable : this.clientCodeFilterables) {
			filterable.applyClientCodes(clientCodes);
		}
	}

	public void setAeCodeFilter(final List<String> aeCodes) {
		for (final AeCodeFilterable filterable : this.aeCodeFilterables) {
			filterable.setAeCodes(aeCodes);
		}
	}

	public void setCodeFilter(final List<String> codes) {
		for (final ClientAeCodeFilterable filterable : this.clientAeCodeFilterables) {
			filterable.setClientAeCodes(codes);
		}
	}
	
	public Date convertToServerTime(final Date serverTime) {
		// Adds the daylight saving amount of the current server zone when correction is on and the
		// date falls in that zone's daylight time, e.g. 3,600,000 ms for a one-hour saving;
		// otherwise the date comes back unchanged.
		if (this.connection.isTimeZoneDaylightSavingCorrection()) {
			return applyDaylightSaving(this.connection.isTimeZoneDaylightSavingCorrection(), 
					serverTime, this.connection.getCurrentServerTimeZone());
		}
		
		return serverTime;
	}

	public Date convertToServerTimeForCutOff(final Date serverTime) {
		// The first cut-off period containing the date, both ends included, supplies its own
		// correction flag and server zone; a date outside all periods uses the current ones.
		if (this.connection.getCutOffDateVoList().size() == 0) {
			return serverTime;
		} else {
			List<CutOffDateVo> list = this.connection.getCutOffDateVoList();
			
			for (int i=0;i<list.size();i++) {
				CutOffDateVo cutOffDateVo = (CutOffDateVo)list.get(i);
				Date fromDate = cutOffDateVo.getFromCutOffDate();
				Date toDate = cutOffDateVo.getToCutOffDate();
				
				if (serverTime.compareTo(fromDate) >= 0 && serverTime.compareTo(toDate) <= 0) {
					return applyDaylightSaving(cutOffDateVo.isTimeZoneDaylightSavingCorrection(), 
							serverTime, cutOffDateVo.getServerTimeZone());
				}
			}
			
			return applyDaylightSaving(this.connection.isTimeZoneDaylightSavingCorrection(), 
					serverTime, this.connection.getCurrentServerTimeZone());
		}
	}
	
	/**
	 * Adds getDSTSavings milliseconds to a date inside daylight time; adding milliseconds gives
	 * the same instant whatever the calendar's zone, so the result is the input plus the saving.
	 */
	private Date applyDaylightSaving(boolean isTimeZoneDaylightSavingCorrection, Date serverTime, TimeZone timeZone) {

		if (isTimeZoneDaylightSavingCorrection) {
			if (timeZone.inDaylightTime(serverTime)) {
				final Calendar calendar = new GregorianCalendar();
				calendar.setTimeZone(timeZone);
				calendar.setTime(serverTime);
				calendar.add(Calendar.MILLISECOND, timeZone.getDSTSavings());
				
				return calendar.getTime();
			}
		} else {
			return serverTime;
		}
	
		return serverTime;
	}
	
	public String getUserCode() {
		return this.connection.getUserCode();
	}

	/** The user of a Chart Station run without a Trading Station (logged in to no gateway), when the session has none. */
	public void setChartStationUser(final String userType, final String userCode) {
		// A user already set is kept, so a logged-in Trading Station's user is never replaced
		// here.
		if (this.connection.getUserCode() == null) {
			this.connection.setUserType(userType);
			this.connection.setUserCode(userCode);
		}
	}
	
	public String getLoginPassword() {
		return this.connection.getLoginPassword();
	}

	public String getPhoneDealingPassword() {
		return this.connection.getPhoneDealingPassword();
	}
		
	public ClientVo getSelectedClient() {
		return this.selectedClient;
	}
	
	/**
	 * Stores the client's code, or an empty string for null, under "selected.client.code" in the
	 * user settings, then sets three change statuses so connection listeners refresh; needs
	 * initUserSession to have run.
	 */
	public synchronized void setSelectedClient(
			final ClientVo selectedClient) {
		
		this.selectedClient = selectedClient;

		if (this.selectedClient != null) {
			this.userSetting.setSelectedClientCode("selected.client.code", selectedClient.getCltCode());
		} else {
			this.userSetting.setSelectedClientCode("selected.client.code", "");
		}
		
		updateStatus(157); // CLIENT_CHANGED
		updateStatus(158); // NEW_ORDER_CONTRACT_CHANGED
		updateStatus(159); // TRADE_ACTIVE_CONTRACT_CHANGED
	}
	
	public boolean isTradable() {
		return this.connection.isTradable();
	}

	public void setTradable(final boolean tradable) {
		// Connection listeners hear of the change at once, without a status code being set.
		this.connection.setTradable(tradable);
		
		fireConnectionChanged(this.connection);
	}
	
	public String getServerDisplayName()
	{
		// Read from the user settings, so initUserSession must have run before the first request
		// is sent.
		return this.userSetting.getServerDisplayName();
	}

	/**
	 * Setter of user setting.
	 * 
	 * @param serverDisplayName
	 */
	public void setServerDisplayName(final String serverDisplayName)
	{
		this.userSetting.setServerDisplayName(serverDisplayName);
	}
	
	public Locale getLocale() {
		return this.userSetting.getLocale();
	}

	public void setLocale(final Locale locale) {
		// Changes the JVM default locale as well as the setting, then tells every locale listener,
		// without saving; saveLocale does the reverse.
		Locale.setDefault(locale);
		this.userSetting.setLocale(locale);
		
		fireLocaleChanged(locale);
	}
	
	public ColorTheme getStyle() {
		return this.userSetting.getStyle();
	}
	
	public void setStyle(ColorTheme style) {
		this.userSetting.setStyle(style);
	}

	//*************************************************
	// Setters.
	//*************************************************
	/**
	 * Updates the gateway connection status.
	 * 
	 * @param status
	 */
	public synchronized void updateStatus(final int status) {
		// LOGGING_OUT first tells client code, list and user listeners that everything is empty,
		// and status 122 rebuilds the time zones from the system parameters; then the code is
		// stored and the connection listeners hear of every call.
		if (46 == status) { // LOGGING_OUT
			// Logout from all stations.
			setSelectedClientCode(null); // send empty client code for clear all.
			
			// Client code changed.
			setSelectedClientCodes(new ArrayList<String>());
			// Clear opened list.
			setClientCodeList(new ArrayList<String>());
			
			// User changed.
			setUserCodeList(new ArrayList<String>());
		} else if (122 == status) { // "TTL_Error"
			initTimeZones();
		}
		
		this.connection.setStatus(status);
				
		fireConnectionChanged(this.connection);
	}

	/**
	 * Reads numbered time-zone parameter sets: index 0 sets the current zones, and indexes 1
	 * onward add cut-off periods while a server zone, application zone and period all exist. The
	 * first missing set ends the scan, so a gap at index 3 ignores indexes 4 and up, and a missing
	 * index 0 leaves no periods.
	 */
	private void initTimeZones() {
		// The list is cleared first, so rebuilding it does not repeat periods.
		this.connection.resetCutOffDateVoList();
		
		int i = 0;
		boolean notErr = true;
		
		while (notErr) {
			String serverTimeZoneStr = "";
			String appTimeZoneStr = "";
			String cutOffDateStr = "";
			String dayLightSavingCorrectionStr = "";
			
			// Indexes below 10 get a leading zero: 7 gives "Time_zone_srv_07", while 12 gives
			// "Time_zone_srv_12".
			if (i >= 10) {
				serverTimeZoneStr = "Time_zone_srv_" + i;
				appTimeZoneStr = "Time_zone_app_" + i;
				cutOffDateStr = "Time_zone_period_" + i;
				dayLightSavingCorrectionStr = "Time_zone_app_ds_corr_" + i;
			} else {
				serverTimeZoneStr = "Time_zone_srv" + "_0" + i;
				appTimeZoneStr = "Time_zone_app" + "_0" + i;
				cutOffDateStr = "Time_zone_period" + "_0" + i;
				dayLightSavingCorrectionStr = "Time_zone_app_ds_corr" + "_0" + i;
			}
			
			final SystemParamVo serverTimeZoneVo = getSystemParam(serverTimeZoneStr);
			final SystemParamVo appTimeZoneVo = getSystemParam(appTimeZoneStr);
			final SystemParamVo cutOffPeroidVo = getSystemParam(cutOffDateStr);
			final SystemParamVo timeZoneDSCorrVo = getSystemParam(dayLightSavingCorrectionStr);
			
			if (i == 0) {
				if (serverTimeZoneVo != null && appTimeZoneVo != null) {
					this.connection.setCurrentServerTimeZone(TimeZone.getTimeZone(serverTimeZoneVo.getVal()));
					this.connection.setCurrentAppTimeZone(TimeZone.getTimeZone(appTimeZoneVo.getVal()));
					// The JVM default zone becomes the effective zone as soon as both current
					// zones are known.
					TimeZone.setDefault(getEffectiveTimeZone());
					
					// Correction is on only for the exact value "Y"; a missing parameter means
					// off.
					this.connection.setTimeZoneDaylightSavingCorrection(timeZoneDSCorrVo != null && "Y".equals(timeZoneDSCorrVo.getVal()));
				} else {
					notErr = false;
				}
			} else {
				if (serverTimeZoneVo != null && appTimeZoneVo != null && cutOffPeroidVo != null) {
					// Periods are appended in index order, and the cut-off lookups use the first
					// period that contains a date.
					CutOffDateVo cutOffDateVo = new CutOffDateVo(serverTimeZoneVo.getVal(), appTimeZoneVo.getVal(), cutOffPeroidVo.getVal(), timeZoneDSCorrVo != null && "Y".equals(timeZoneDSCorrVo.getVal()));
					this.connection.addCutOffDateVoToList(cutOffDateVo);
				} else {
					notErr = false;
				}
			}
			
			i++;
		}
	}
	
	/**
	 * Clears the current gateway connection status.
	 * 
	 * @param status
	 */
	public synchronized void clearStatus(final int status) {
		// Listeners are told even when the code was not set.
		this.connection.clearStatus(status);
		
		fireConnectionChanged(this.connection);
	}

	/*
	 * Debug mode.
	 */
	private boolean debugMode = false;
	
	/**
	 * Takes effect at the next connect or reconnect, which add a logging filter; login() does not
	 * read it.
	 */
	public void setDebugMode(final boolean debugMode) {
		this.debugMode = debugMode;
	}
	
	public void addGatewayAddress(
			final HostAddressVo gatewayAddress) {
		
		logger.debug(gatewayAddress);
		// Appended in call order, which is the order connect() and reconnect() try them.
		this.connection.addGatewayAddress(gatewayAddress);
	}
	
	public void onLoginResponse(
			final LoginRespMsg loginMessage) {
		
		// The whole response is ignored while status 145 (ALREADY_REQUESTED_GATEWAY) is set.
		if (!this.connection.getStatus(145)) { // ALREADY_REQUESTED_GATEWAY
			if (loginMessage.getRtn().shortValue() == 0) {
				// The domain check runs only for "C" users with domain authentication on; its
				// result sets a status, but the login continues in every case, and a result other
				// than "D", "N", "C" or "E" sets nothing.
				if (this.loginSession.isDomainAuthEnabled()
						&& "C".equals(getUserType())) {
					
					final String loginResult = DomainLoginHelper.checkDomainPassword(this.loginSession, getUserCode());
					
					if (loginResult.equals("D")) { // DOMAIN_PASSWORD_EXPIRED
						updateStatus(166);
						
					} else if (loginResult.equals("N")) { // MUST_CHANGE_DOMAIN_PASSWORD
						updateStatus(167);
						
						
					} else if (loginResult.equals("C")) { // MUST_CHANGE_CLIENT_PASSWORD
						updateStatus(168);
						
					} else if (loginResult.equals("E")) { // CONNECTION_ERROR
						updateStatus(169);
					}
				}
				
				// The gateway answered, so keep-alives counted so far are not failures.
				this.heartbeat.resetFailedHeartbeatCount();

				this.connection.setServerName(loginMessage.getServerName());
				this.connection.setConnectedGatewayName(loginMessage.getServerName());

				// GW_LOGOUTED is set first because requestSystemParameters needs it, then
				// GW_LOGINED lets the send methods work.
				updateStatus(7); // GW_LOGOUTED
				updateStatus(12); // GW_LOGINED
				
				requestSystemParameters();
										
				// A missing flag in the response counts as false.
				this.agreementRequired = loginMessage.getAgreementRequired() == null ? false : loginMessage.getAgreementRequired();
				this.phoneAgreementRequired = loginMessage.getPhoneAgreementRequired() == null ? false : loginMessage.getPhoneAgreementRequired();
				
				// Each required agreement clears its password flag and sets its must-change
				// status, and trading data then waits for onChangePasswordResponse; with neither,
				// market and open data are requested at once.
				if (phoneAgreementRequired) {
					phonePasswordOk = false;
					updateStatus(175);
				}
											
				if (agreementRequired) {
					loginPasswordOk = false;
					updateStatus(173);
				}
				
				if (!agreementRequired
						&& !phoneAgreementRequired) {
					requestMarketData();
					requestOpenData();
				}
			} else if (loginMessage.getRtn().shortValue() == 204) {
				this.heartbeat.resetFailedHeartbeatCount();
				
				this.connection.setServerName(loginMessage.getServerName());
				this.connection.setConnectedGatewayName(loginMessage.getServerName());
				
				updateStatus(7); // GW_LOGOUTED
				updateStatus(12); // GW_LOGINED
				updateStatus(161); // REQUESTING_MARKET_DATA
			} else if (loginMessage.getRtn().shortValue() == 104) {
				updateStatus(9); // DIALOG_HAS_EXPIRED
			} else if (loginMessage.getRtn().shortValue() == 205 /** INVALID_LOGIN_NAME_OR_LOGIN_PASSWORD */
					|| loginMessage.getRtn().shortValue() == 30 /** DECRYPT_ERRPR */) {
				updateStatus(6); // LOGINED_BUT_UNACCEPTABLE
			} else if (loginMessage.getRtn().shortValue() == 213) {
				updateStatus(4); // ERROR_DUPLICATE_LOGINS_FOR_COMP_CODE
			} else {
				updateStatus(5); // SYSTEM_ERROR_OCCURRED
			}
		} else {
			return;
		}
	}

	public void onReconnectResponse(
			// ATTN: from gateway
			final ReloginRespMsg response) {
					
		// Success resets the heartbeat count, sets the three statuses in order and requests
		// everything again, without the agreement checks of onLoginResponse.
		if (response.getRtn().shortValue() == 0) {
			this.heartbeat.resetFailedHeartbeatCount();
			
			updateStatus(15); // RIPL_CONNECTION_REESTABLISHED_RECONNECTING
			updateStatus(7); // GW_LOGOUTED
			updateStatus(12); // GW_LOGINED
			
			// Request system parameters, market data and open data again after re-connection.
			requestSystemParameters();
			requestMarketData();
			requestOpenData();
			
		} else if (response.getRtn().shortValue() == 200	// UNKNOWN_LOGIN_FAILED
				|| response.getRtn().shortValue() == 220	// SYSTEM_ERROR_OCCURRED
				) { 
			// Codes 200 and 220 set DISCONNECTED_FOR_RECONNECT, which lets reconnect() try again.
			updateStatus(13); // DISCONNECTED_FOR_RECONNECT
			
		} else if (response.getRtn().shortValue() == 213) { // ERROR_DUPLICATE_LOGINS_FOR_COMP_CODE		
			updateStatus(4);	
		
		} else {
			updateStatus(5); // SYSTEM_ERROR_OCCURRED
		}
	}

	public void onChangePasswordResponse(
			final ChangePasswordRespMsg changePasswordResponse) {
								
		// The result code is stored first, so listeners see it whatever the outcome.
		final String passwordTypeCode = changePasswordResponse.getPasswordType();
		this.changePassword.setStatus(changePasswordResponse.getRtn().shortValue());
		
		if (this.changePassword.getStatus() == 0) // SUCCESS
		{ 					
			if ("L".equals(passwordTypeCode)) { // a login again after a lost connection sends the password now in force
				this.connection.setLoginPassword(this.changePassword.getNewPassword());
			}
			// Only while the must-change status is set does a login password change set
			// LOGIN_PASSWORD_CHANGED and mark the login password OK.
			if ("L".equals(passwordTypeCode) // LOGIN_PASSWORD
					&& this.connection.getStatus(173)) // 	MUST_CHANGE_LOGIN_PASSWORD
			{
				updateStatus(174); // LOGIN_PASSWORD_CHANGED	
				loginPasswordOk = true;
				
				this.connection.setLoginPassword(this.changePassword.getNewPassword());
			}
			
			// The same rule for the phone dealing password, whose new value is kept in the
			// connection only on this path.
			if ("T".equals(passwordTypeCode) // PHONE_DEALING_PASSWORD
					&& this.connection.getStatus(175)) // 	MUST_CHANGE_PHONE_DEALING_PASSWORD
			{
				updateStatus(176); // PHONE_DEALING_PASSWORD_CHANGED
				phonePasswordOk = true;
				
				this.connection.setPhoneDealingPassword(this.changePassword.getNewPassword());
			}

			// Request trading data once all required passwords are OK.
			if ((agreementRequired 
							&& loginPasswordOk 
							&& phoneAgreementRequired 
							&& phonePasswordOk)
					|| (agreementRequired 
							&& loginPasswordOk 
							&& !phoneAgreementRequired 
							&& phonePasswordOk)
					|| (!agreementRequired 
							&& loginPasswordOk 
							&& phoneAgreementRequired 
							&& phonePasswordOk))
			{ 					
				requestMarketData();
				requestOpenData();
			}
		}
		
		// Listeners are told of failures too, with the stored result code.
		firePasswordChanged(this.changePassword);
	}

	/**
	 * Marks the connection as a duplicate login.
	 */
	public void onDuplicateLogin(
			final DuplicateLoginMsg kickOutMessage) {
		
		// Ignored unless logged in; the flag set here stops reconnect() from trying again.
		if (isLoggedIn()) {
			this.connection.setDuplicateLogin(true);
			
			fireConnectionChanged(this.connection);
		}
	}

	public void onServerTime(
			final ServerTimeMsg serverTimeMessage) {

		// ATTN: from gateway
		this.heartbeat.resetFailedHeartbeatCount();
		
		// diff is the round trip, now minus the client time carried back in the answer, and
		// timeDiff is the station clock minus the server time minus that round trip. Example: sent
		// at 1000 ms, answered at 1200 ms with server time 900 ms gives diff 200 and timeDiff 1200
		// - 900 - 200 = 100.
		final long diff = System.currentTimeMillis() - serverTimeMessage.getClientTime().getTime();
		final Date serverTime = serverTimeMessage.getServerTime();
		final long timeDiff = System.currentTimeMillis() - serverTime.getTime() - diff; 
		
		this.logger.debug("Time diff: " + timeDiff + " ms");
		
		this.heartbeat.setTime(serverTime, diff, timeDiff);

		// The time is stored in any state, but listeners hear of it only while logged in.
		if (isLoggedIn()) {
			fireHeartbeat(this.heartbeat);
		}
	}
	
	public void resetHeartbeatCount() {
		this.heartbeat.resetFailedHeartbeatCount();
	}

	public void onQuoteResponse(
			final QuoteModeRespMsg quoteModeNotify) {
		
		logger.info(quoteModeNotify);
		// Copies the gateway message into a QuoteModeVo tagged "RESPONSE"; the other handlers use
		// "CANCEL_QUOTE", "CANCEL" and "NOTIFY", so the tag marks which message produced the
		// value.
		if (isLoggedIn()) {
			final QuoteModeVo vo = new QuoteModeVo("RESPONSE");
			
			vo.setCoCode(quoteModeNotify.getCoCode());
			vo.setUserCode(quoteModeNotify.getUserCode());
			vo.setUserType(quoteModeNotify.getUserType());
			vo.setCltCode(quoteModeNotify.getCltCode());
			vo.setCont(quoteModeNotify.getCont());
			vo.setMode(quoteModeNotify.getMode());
			vo.setRtn(quoteModeNotify.getRtn());
			fireQuoteModeChanged(vo);
		}		
	}
	
	public void onQuoteCancelResponse(
			final QuoteCancelRespMsg cancelQuoteResp) {
		
		logger.info(cancelQuoteResp);
		if (isLoggedIn()) {
			final QuoteModeVo vo = new QuoteModeVo("CANCEL_QUOTE");
			
			vo.setCoCode(cancelQuoteResp.getCoCode());
			vo.setUserCode(cancelQuoteResp.getUserCode());
			vo.setUserType(cancelQuoteResp.getUserType());
			vo.setCltCode(cancelQuoteResp.getCltCode());
			vo.setCont(cancelQuoteResp.getCont());
			vo.setRtn(cancelQuoteResp.getRtn());
			fireQuoteModeChanged(vo);
		}		
	}
		
	public void onQuote(
			// market rate
			final QuoteMsg quote) {

		// Copies the quote fields into a new QuoteVo for the quote listeners; quotes arriving
		// before login are dropped.
		if (isLoggedIn()) {
			final QuoteVo vo = new QuoteVo();
			vo.setAsk(quote.getAsk());
			vo.setBid(quote.getBid());
			vo.setCltCode(quote.getCltCode());
			vo.setCoCode(quote.getCoCode());
			vo.setCont(quote.getCont());
			vo.setQuoRef(quote.getQuoRef());
			vo.setQuoUsr(quote.getQuoUsr());
			vo.setUserCode(quote.getUserCode());
			vo.setUserType(quote.getUserType());
			fireQuote(vo);
		}
	}
	
	public void onQuoteConfig(
			final QuoteConfigMsg qtCfg) {

		// Quote configuration goes to the same quote listeners through their onQuoteConfig
		// callback.
		if (isLoggedIn()) {
			final QuoteConfigVo vo = new QuoteConfigVo();
			vo.setCltCode(qtCfg.getCltCode());
			vo.setCoCode(qtCfg.getCoCode());
			vo.setCont(qtCfg.getCont());
			vo.setQuoUsr(qtCfg.getQuoUsr());
			vo.setUserCode(qtCfg.getUserCode());
			vo.setUserType(qtCfg.getUserType());
			
			vo.setQuoteConfigQuoRef(qtCfg.getQuoRef());
			vo.setQuoteConfigRateCode(qtCfg.getRateCode());
			vo.setQuoteConfigBs(qtCfg.getBs());
			vo.setQuoteConfigLot(qtCfg.getLot());
			vo.setQuoteConfigIsNew(qtCfg.getIsNew());
			vo.setQuoteConfigRateAdjAmt(qtCfg.getRateAdjAmt());
			vo.setQuoteConfigRateAdjSpd(qtCfg.getRateAdjSpd());
			vo.setQuoteConfigStatus(qtCfg.getStatus());				
			fireQuoteConfig(vo);
		}

	}
	
	public void onQuoteCancelNotify(
			final QuoteCancelNotifyMsg quoteCancelNotify) {
		
		// Carries no mode or return code, only who and which contract.
		if (isLoggedIn()) {
			final QuoteModeVo vo = new QuoteModeVo("CANCEL");
			
			vo.setCoCode(quoteCancelNotify.getCoCode());
			vo.setUserCode(quoteCancelNotify.getUserCode());
			vo.setUserType(quoteCancelNotify.getUserType());
			vo.setCltCode(quoteCancelNotify.getCltCode());
			vo.setCont(quoteCancelNotify.getCont());
			fireQuoteModeChanged(vo);
		}		
	}

	public void onQuoteNotify(
			final QuoteNotifyMsg quoteNotify) {
		
		if (isLoggedIn()) {
			try {				
				// One "NOTIFY" event per rate in the message, each with return code 0; an
				// exception stops the remaining ones and is printed, not logged.
				final RateQuoteModeVo[] vos = quoteNotify.getRateQuoteModes();
				
				for (final RateQuoteModeVo vo : vos) {
					final QuoteModeVo quoteModeVo = new QuoteModeVo("NOTIFY");
					
					quoteModeVo.setRateCode(vo.getRateCode());
					quoteModeVo.setMode(vo.getQuoteMode());
					quoteModeVo.setRtn((short) 0);
					fireQuoteModeChanged(quoteModeVo);
				}
				
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}		
	}

	//*************************************************
	// Listener methods for dialogs. 
	//   - dialogs that are opened for a client code. if changed then changes it.
	//*************************************************
	private String dialogKey(
			final String clientCode, 
			final String windowId) {
		
		// Example: client "C01" and window "EURUSD" give "C01-EURUSD"; a null client gives
		// "null-EURUSD".
		return clientCode + "-" + windowId;
	}
	
	public boolean hasDialog(
			final String clientCode, final String windowId) {
		
		final String key = dialogKey(clientCode, windowId);
		
		final JDialog found = this.dialogs.get(key);
		if (found != null) {
			return true;
		}
		
		return false;
	}

	public void putDialog(
			final String clientCode, final String windowId, 
			final JDialog dialog) {
		
		final String key = dialogKey(clientCode, windowId);
		
		// A second dialog under the same key replaces the first.
		this.dialogs.put(key, dialog);
	}

	public void removeDialog(
			final String clientCode, final String windowId, 
			final JDialog dialog) {
		
		final String key = dialogKey(clientCode, windowId);
		final JDialog storedDialog = this.dialogs.get(key);

		if (this.logger.isDebugEnabled()) {
			if (storedDialog != null) {
				this.logger.debug("stored equals received: " + storedDialog.equals(dialog));
				
			} else {
				this.logger.debug("not found             : [" + clientCode + "] [" + windowId + "]");
			}
		}
		
		// The entry is removed only when the stored dialog equals the given one, so a dialog
		// closing after another took its key leaves the newer one registered.
		if (storedDialog != null
				&& storedDialog.equals(dialog)) {
			
			this.dialogs.remove(key);			
			this.logger.debug("removed               : [" + clientCode + "] [" + windowId + "]");
		}
	}
	
	public boolean hasOtherDialog(
			final String clientCode, final String windowId) {
		
		final String key = dialogKey(clientCode, windowId);
		
		final JDialog found = this.otherDialogs.get(key);
		if (found != null) {
			return true;
		}
		
		return false;
	}

	public void putOtherDialog(
			final String clientCode, final String windowId, 
			final JDialog dialog) {
		
		final String key = dialogKey(clientCode, windowId);
		
		this.otherDialogs.put(key, dialog);
	}

	public void removeOtherDialog(
			final String clientCode, final String windowId, 
			final JDialog dialog) {
		
		final String key = dialogKey(clientCode, windowId);
		final JDialog storedDialog = this.otherDialogs.get(key);

		if (this.logger.isDebugEnabled()) {
			if (storedDialog != null) {
				this.logger.debug("stored equals received: " + storedDialog.equals(dialog));
				
			} else {
				this.logger.debug("not found             : [" + clientCode + "] [" + windowId + "]");
			}
		}
		
		// Same equality rule as removeDialog, applied to the second map.
		if (storedDialog != null
				&& storedDialog.equals(dialog)) {
			
			this.otherDialogs.remove(key);			
			this.logger.debug("removed               : [" + clientCode + "] [" + windowId + "]");
		}
	}
	

	//*************************************************
	// Event listener methods.
	//*************************************************	
	@Override
	public void addLocaleListener(
			final LocaleListener localeListener) {
		
		// Null and duplicate listeners are ignored; the lock keeps the check and the add together.
		synchronized (this.localeListeners) {
			if (localeListener != null
					&& !this.localeListeners.contains(localeListener)) {
				
				this.localeListeners.add(localeListener);
			}
		}
	}
	
	@Override
	public void removeLocaleListener(
			final LocaleListener localeListener) {
		
		synchronized (this.localeListeners) {
			this.localeListeners.remove(localeListener);
		}
	}
		
	@Override
	public void fireLocaleChanged(
			final Locale newLocale) {
		
		// A failing listener is logged and the rest still run, unlike the other fire methods,
		// where an exception reaches the caller.
		synchronized (this.localeListeners) {
			for (final LocaleListener listener : this.localeListeners) {
				try {
					listener.applyLocale(newLocale);
					
				} catch (final Exception e) {
					this.logger.error(e.getMessage(), e);
				}
			}
		}
	}

	@Override
	public void addConnectionListener(
			final ConnectionListener connectionListener) {
		
		// Unlike the other add methods, no lock is taken here.
		if (connectionListener != null
				&& !this.connectionListeners.contains(connectionListener)) {
			
			this.connectionListeners.add(connectionListener);
		}
	}
	
	@Override
	public void removeConnectionListener(
			final ConnectionListener connectionListener) {
		
		this.connectionListeners.remove(connectionListener);
	}

	@Override
	public void fireConnectionChanged(
			// Fire events.
			final ConnectionVo connectionVo) {
		
		// Each listener gets five callbacks in a fixed order; the try surrounds the whole loop, so
		// an exception skips the rest of this change for all later listeners.
		try {
			for (final ConnectionListener listener : this.connectionListeners) {
				listener.onConnectionChanged(connectionVo);
				listener.onConnectionStatusChanged(connectionVo);
				listener.onConnectionStatus(connectionVo);
				listener.onConnectionError(connectionVo);
				listener.connectionStatusChanged(connectionVo);
			}
		} catch (final Exception e) {
			logger.error(e, e);
		}
	}
	
	@Override
	public void addHeartbeatListener(
			final HeartbeatListener heartbeatListener) {
		
		synchronized (this.heartbeatListeners) {
			if (heartbeatListener != null
					&& !this.heartbeatListeners.contains(heartbeatListener)) {
				
				this.heartbeatListeners.add(heartbeatListener);
			}
		}
	}
	
	@Override
	public void removeHeartbeatListener(
			final HeartbeatListener heartbeatListener) {
		
		synchronized (this.heartbeatListeners) {
			this.heartbeatListeners.remove(heartbeatListener);
		}
	}

	@Override
	public void fireHeartbeat(
			// Fire events.
			final HeartbeatVo heartbeatVo) {
		
		// No per-listener catch: an exception stops the loop and reaches onServerTime's caller.
		synchronized (this.heartbeatListeners) {
			for (final HeartbeatListener listener : this.heartbeatListeners) {
				listener.heartbeatReceived(heartbeatVo);
			}
		}
	}
	
	@Override
	public void addMessageCountListener(
			final MessageCountListener messageCountListener) {
		
		synchronized (this.messageCountListeners) {
			if (messageCountListener != null
					&& !this.messageCountListeners.contains(messageCountListener)) {
				
				this.messageCountListeners.add(messageCountListener);
			}
		}
	}
	
	@Override
	public void removeMessageCountListener(
			final MessageCountListener messageCountListener) {
		
		synchronized (this.messageCountListeners) {
			this.messageCountListeners.remove(messageCountListener);
		}
	}

	@Override
	public void fireMessageCountChanged(
			// Fire events.
			final MessageCountVo vo) {
		
		synchronized (this.messageCountListeners) {
			for (final MessageCountListener listener : this.messageCountListeners) {
				listener.messageCountChanged(vo);
			}
		}
	}

	@Override
	public void addChangePasswordListener(
			final ChangePasswordListener changePwdListener) {
		
		synchronized (this.changePasswordListeners) {
			if (changePwdListener != null
					&& !this.changePasswordListeners.contains(changePwdListener)) {
				
				this.changePasswordListeners.add(changePwdListener);
			}
		}
	}
	
	@Override
	public void removeChangePasswordListener(
			final ChangePasswordListener changePwdListener) {
		
		synchronized (this.changePasswordListeners) {
			this.changePasswordListeners.remove(changePwdListener);
		}
	}
	
	@Override
	public void firePasswordChanged(
			// Fire events.
			final ChangePasswordVo passwordVo) {
		
		// Listeners get the shared changePassword object itself.
		synchronized (this.changePasswordListeners) {
			for (final ChangePasswordListener listener : this.changePasswordListeners) {
				listener.handleChangeResult(passwordVo);
			}
		}
	}

	@Override
	public void addQuoteModeListener(
			final QuoteModeListener listener) {
		
		synchronized (this.quoteModeListeners) {
			if (listener != null
					&& !this.quoteModeListeners.contains(listener)) {
				
				this.quoteModeListeners.add(listener);
			}
		}
	}

	@Override
	public void removeQuoteModeListener(
			final QuoteModeListener listener) {
		
		synchronized (this.quoteModeListeners) {
			this.quoteModeListeners.remove(listener);
		}
	}
	
	@Override
	public void fireQuoteModeChanged(
			final QuoteModeVo quoteModeVo) {
		
		// Every tag of QuoteModeVo goes through this one loop.
		synchronized (this.quoteModeListeners) {
			for (final QuoteModeListener listener : this.quoteModeListeners) {
				listener.onQuoteMode(quoteModeVo);
			}
		}		
	}	

	@Override
	public void addQuoteListener(
			final QuoteListener listener) {
		
		synchronized (this.quoteListeners) {
			if (listener != null
					&& !this.quoteListeners.contains(listener)) {
				
				this.quoteListeners.add(listener);
			}
		}
	}

	@Override
	public void removeQuoteListener(
			final QuoteListener listener) {
		
		synchronized (this.quoteListeners) {
			this.quoteListeners.remove(listener);
		}
	}
	
	@Override
	public void fireQuote(
			final QuoteVo vo) {

		synchronized (this.quoteListeners) {
			for (final QuoteListener listener : this.quoteListeners) {
				listener.onQuote(vo);
			}
		}
	}
	
	@Override
	public void fireQuoteConfig(final QuoteConfigVo vo) {

		synchronized (this.quoteListeners) {
			for (final QuoteListener listener : this.quoteListeners) {
				listener.onQuoteConfig(vo);
			}
		}
	}
	
	
	/*--------------------------------------------------- System parameter listeners */
	@Override
	public void addSystemParamListener(final SystemParamListener listener) {
		
		synchronized (this.systemParamListeners) {
			// Duplicates are ignored; the check is on the list, so a null listener is added.
			if (this.systemParamListeners != null
					&& !this.systemParamListeners.contains(listener)) {
				this.systemParamListeners.add(listener);
			}
		}
	}
	
	@Override
	public void removeSystemParamListener(final SystemParamListener listener) {
		
		synchronized (this.systemParamListeners) {
			this.systemParamListeners.remove(listener);
		}
	}
	
	@Override
	public void fireSystemParamChanged(final SystemParamVo vo) {
		
		synchronized (this.systemParamListeners) {
			for (final SystemParamListener listener : this.systemParamListeners) {
				listener.onSystemParam(vo);
			}
		}
	}
	
	
	/*--------------------------------------------------- Selected client code listeners */
	@Override
	public void addClientCodeListener(final ClientCodeListener listener) {
		
		synchronized (this.clientCodeListeners) {
			if (listener != null
					&& !this.clientCodeListeners.contains(listener)) {
				
				this.clientCodeListeners.add(listener);
			}
		}
	}

	@Override
	public void removeClientCodeListener(final ClientCodeListener listener) {
		
		synchronized (this.clientCodeListeners) {
			this.clientCodeListeners.remove(listener);
		}
	}
	
	@Override
	public void fireClientCodeChanged(final String clientCode) {
		
		// The code may be null, which updateStatus sends for LOGGING_OUT to clear all.
		synchronized (this.clientCodeListeners) {
			for (final ClientCodeListener listener : this.clientCodeListeners) {
				listener.clientCodeChanged(clientCode);
			}
		}
	}
	@Override
	public void fireClientCodesChanged(List<String> clientCodeList) {
		
		synchronized (this.clientCodeListeners) {
			for (final ClientCodeListener listener : this.clientCodeListeners) {
				listener.clientCodesChanged(clientCodeList);
			}
		}
	}
	
	
	/*--------------------------------------------------- Work which control client code  */
	public void addListListener(final ListListener listener) {
		
		synchronized (listListeners) {
			if (listener != null
					&& !listListeners.contains(listener)) {
				
				listListeners.add(listener);
			}
		}
	}
	
	public void removeListListener(final ListListener listener) {
		
		synchronized (listListeners) {
			listListeners.remove(listener);
		}
	}
	
	public void notifyListItems(final List<String> clientCodeList) {
		
		// The list goes to every listener as given, without a copy.
		synchronized (listListeners) {
			for (final ListListener listener : listListeners) {
				listener.listChanged(clientCodeList);
			}
		}
	}
	
	/*--------------------------------------------------- Work which control user code */
	
	public void addUserListener(final UserListener listener) {
		
		synchronized (userListeners) {
			if (listener != null
					&& !userListeners.contains(listener)) {
				
				userListeners.add(listener);
			}
		}		
	}

	public void removeUserListener(final UserListener listener) {
		
		synchronized (userListeners) {
			userListeners.remove(listener);
		}
	}
	
	public void notifyUsers(final List<String> userCodeList) {
		
		synchronized (userListeners) {
			for (final UserListener listener : userListeners) {
				listener.usersChanged(userCodeList);
			}
		}
	}
		
	/**
	 * Each connection attempt gets its own GatewayMsgListener tied to this session and the shared
	 * MessageDispatcher.
	 */
	private GatewayMsgListener createListener() {
		final MessageDispatcher receiver = 
				MessageDispatcher.getInstance();
		final GatewayMsgListener msgListener = 
				new GatewayMsgListener(this, receiver);
		
		return msgListener;
	}
	
	/**
	 * Only notifies client code listeners; selectedClient and the stored setting are not changed.
	 */
	public void setSelectedClientCode(final String selectedClientCode) {
		fireClientCodeChanged(selectedClientCode);
	}
	public void setSelectedClientCodes(// PAM's handling
			List<String> selectedClientCodeList) {
		fireClientCodesChanged(selectedClientCodeList);
	}
	
	public void setClientCodeList(final List<String> clientCodeList) {
		notifyListItems(clientCodeList);
	}
	
	public void setUserCodeList(final List<String> userCodeList) {
		notifyUsers(userCodeList);
	}
	
	/**
	 * Only "B" and "S" are named; any other value, null included, gives an empty string.
	 */
	private String getSideName(String bs) {
		String sideName = "";
		
		if ("B".equals(bs)) {
			sideName = "Buy";
			
		} else if ("S".equals(bs)) {
			sideName = "Sell";
			
		} 
				
		return sideName;
	}


	public int getMaxPamMembers() {
		
		// Defaults to 10; a value NumberUtils accepts but Integer.parseInt rejects, such as "2.5",
		// is logged and the default kept.
		int ret = 10;
		
		final SystemParamVo sysParam 
								= this.systemParams.get("Ct_pam_members_max");
		
		if (sysParam != null) {
			final String val = sysParam.getVal();
			
			if (NumberUtils.isNumber(val)) {
				try {
					ret = Integer.parseInt(val);
					
				} catch (final NumberFormatException e) {
					logger.error("Faled to parse [" + val + "].");
					logger.error(e, e);
				}
			}
		}
		
		return ret;
	}

	public BigDecimal getPamLotUnit() {
		
		// An accepted number such as "0.01" becomes an exact BigDecimal; a missing or non-numeric
		// value keeps the default in Constants.
		BigDecimal ret = Constants.DEFAULT_PAM_LOT_UNIT;
		
		final SystemParamVo sysParam 
								= this.systemParams.get("Ct_pam_lot_unit");
		
		if (sysParam != null) {
			final String val = sysParam.getVal();
			
			if (NumberUtils.isNumber(val)) {
				ret = new BigDecimal(val);
			}
		}
		
		return ret;
	}
	
	public BigDecimal getPamMinLot() {

		// Same rule as getPamLotUnit with its own default.
		BigDecimal ret = Constants.DEFAULT_PAM_MIN_LOT;
		
		final SystemParamVo sysParam 
								= this.systemParams.get("Ct_pam_min_lot");
		
		if (sysParam != null) {
			final String val = sysParam.getVal();
			
			if (NumberUtils.isNumber(val)) {
				ret = new BigDecimal(val);
			}
		}
		
		return ret;
	}
	
	public BigDecimal getPamMaxLot() {

		// Same rule as getPamLotUnit with its own default.
		BigDecimal ret = Constants.DEFAULT_PAM_MAX_LOT;
		
		final SystemParamVo sysParam 
								= this.systemParams.get("Ct_pam_max_lot");
		
		if (sysParam != null) {
			final String val = sysParam.getVal();
			
			if (NumberUtils.isNumber(val)) {
				ret = new BigDecimal(val);
			}
		}
		
		return ret;
	}
	
	@Override
	public void addTradeDataListener(TradeDataListener listener) {
		
		synchronized (this.tradeDataListeners) {
			if (listener != null
					&& !this.tradeDataListeners.contains(listener)) {
				this.tradeDataListeners.add(listener);
			}
		}		
	}

	@Override
	public void removeTradeDataListener(TradeDataListener listener) {
		
		synchronized (this.tradeDataListeners) {
			this.tradeDataListeners.remove(listener);
		}		
	}
	
	@Override
	public void fireTradeDataReceived(TradeDataRespMsg tradeDataResp) {
		
		// A failing listener stops the loop and the exception reaches the caller.
		synchronized (this.tradeDataListeners) {
			for (final TradeDataListener listener : this.tradeDataListeners) {
				listener.tradeDataReceived(tradeDataResp);
			}
		}		
	}
	
	// Nothing to do here.
	@Override
	public void onQuoteRequest(final QuoteRequestMsg self) {}

	public int getTradeDialogAutoCloseSeconds() {
		// 25 unless the parameter holds a whole number; blank keeps 25 and an unparsable value is
		// logged.
		int ret = 25;
		
		final SystemParamVo sysParam = getSystemParam("Ct_trade_dialog_auto_close_in_seconds");
		
		if (sysParam != null) {
			try {
				if (StringUtils.isNotBlank(sysParam.getVal())) {
					ret = Integer.parseInt(sysParam.getVal());
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		
		return ret;
	}

	public String getChartServiceUrl() {
		
		final SystemParamVo vo = getSystemParam("Chart_Desktop_Url");
		
		if (vo != null && StringUtils.isNotBlank(vo.getVal())) {
			final String sysParamVal = vo.getVal();
			
			/*
			 * "Chart_Desktop_Url" is either a full URL, used as is, or a path
			 * that is combined with the host and port of the current server
			 * entry of "chart.engine.server" in cs-ct-profile.properties.
			 */
			
			if (sysParamVal.startsWith(protocol) || sysParamVal.contains(urlSeparator)) {
				logger.info("The system-param-aware FULL chart service URL:" + sysParamVal);
				return sysParamVal;
				
			} else {
				final Properties chartEngineServer = PropertiesLoader.load("cs-ct-profile.properties");
				
				try {
					final String sysParamFormattedUrl = protocol + urlSeparator + "%s:%d/%s/remoting/ChartEngineService";
					
					final String[] servers = chartEngineServer.getProperty("chart.engine.server").split(",");
					
					final String[] hostInfo = servers[connection.getServerIndex()].split(":");
					final String host = hostInfo[3];
					final int value = Integer.parseInt(hostInfo[4]);
					final String uri = vo.getVal();
					
					final String url = String.format(sysParamFormattedUrl, 
							host, value, uri);
					logger.info("The system-param-aware RESULTANT chart service URL:" + url);
					
					return url;
					
				} catch (Exception e) {
					logger.error(e, e);
				}
			}
		}
		
		logger.info("The system-param-aware chart service URL NOT set !");
		return null;
	}

	public int getChartBidAskMode() {
		
		// Modes 1 to 7 are returned as given, and a missing or out-of-range value gives 3; a
		// non-numeric value throws from parseInt. The mid-rate flags of TickDataVo and
		// HistoricDataVo are cleared for every mode but 4, which leaves them as they were, so this
		// method never sets them.
		final SystemParamVo vo = getSystemParam("Chart_Bid_Ask_Mode");
		
		if (vo != null) {
			int val = Integer.parseInt(vo.getVal());
			
			if (val >= 1 && val <= 7) {
				System.out.println("xxxxxx, [SystemContextStorage] Chart Bid Ask Mode: " + val);
				
				// Mid rate only for mode 4.
				if (val != 4) {
					TickDataVo.midRateMode = false;
					HistoricDataVo.midRateMode = false;
				}
				return val;
			}
		}
		
		TickDataVo.midRateMode = false;
		HistoricDataVo.midRateMode = false;
		
		System.out.println("xxxxxx, [SystemContextStorage] Default Value");
		
		return 3;
	}

	public boolean isChartBidAskModeShown() {
		
		// Only 1 gives true; 0, any other number or a missing parameter gives false, and a
		// non-numeric value throws from parseInt.
		final SystemParamVo vo = getSystemParam("Chart_Bid_Ask_Mode_Show_Option");
		
		if (vo != null) {
			int val = Integer.parseInt(vo.getVal());
			
			if (val == 0) {
				return false;
				
			} else if (val == 1) {
				return true;
			}
		}
		
		return false;
	}

	public void addClientUpdateListener(final ClientUpdateListener listener) {
		// Client update listeners share the connection listener list and so hear every status
		// change.
		addConnectionListener(listener);
	}

	public void removeClientUpdateListener(final ClientUpdateListener listener) {
		removeConnectionListener(listener);
	}

	public void addChartNotifier(final Localizable view) {
		// Uses register, so repeated calls for one view add one listener and removeChartNotifier
		// can take it back.
		register(view);
	}

	public void removeChartNotifier(final Localizable view) {
		unregister(view);
	}

	public UserSettingVo getPreferences() {
		return getUserSetting();
	}

	public void saveLocale(final Locale locale) {
		// Saved without firing locale listeners; changeLocale fires them without saving.
		getUserSetting().setLocale(locale);
		saveUserSettings();
	}

	public void changeLocale(final Locale locale) {
		setLocale(locale);
	}

	public UserSettingVo getContext() {
		return getUserSetting();
	}

	public String getMode() {
		return getUserType();
	}

	public void addListener(final ConnectionListener listener) {
		addConnectionListener(listener);
	}

	public void addListener(final ClientCodeFilterable listener) {
		addClientCodeFilterable(listener);
	}

	/** A market trade: no quote of a dealer stands behind it. */
	public void submit(final TradeVo trade) {
		addTrade(trade, null, null, null);
	}

	public void placeOrder(final OrderVo order) {
		addOrder(order);
	}

	public void insertOrder(final OrderVo order) {
		addOrder(order);
	}

	public void updateOrder(final OrderVo order) {
		modifyOrder(order);
	}

	public String getExpiryModeConfig() {
		// Needs initUserSession, since the order settings come from the login session.
		return getSettings().getOrderSettings().getExpiryModes();
	}

	public String getSupportedTerms() {
		return getExpiryModeConfig();
	}

	public void addMarginOut(final MarginOutVo marginOut) {
		sendMarginOutRequest(marginOut);
	}

	public void modifyMarginOut(final MarginOutVo marginOut) {
		sendMarginOut(marginOut);
	}

	public void saveSettings() {
		saveUserSettings();
	}

	/** Closes the positions the trade names (its lots beyond theirs reverse), or adds it as a new trade. */
	public void submitTrade(final TradeVo tradeVo) {
		if (tradeVo.getClosePosRefs() != null && tradeVo.getClosePosRefs().length > 0) {
			closePositions(tradeVo);
		} else {
			addTrade(tradeVo, null, null, null);
		}
	}

	public void loadHistory(final short dataType, final Date fromDate, final Date toDate) {
		requestInactiveData(dataType, fromDate, toDate);
	}

	/** The session's time zone: the station's own until the server's parameters give theirs. */
	public TimeZone getTimeZone() {
		// Falls back to the JVM default zone when no effective zone is known.
		return getEffectiveTimeZone() != null ? getEffectiveTimeZone() : TimeZone.getDefault();
	}

	public Date toDate(final Date serverDate) {
		return convertToServerTime(serverDate);
	}

	/** Selects the client of the code and tells the client code listeners. */
	public void setSelectedClient(final String cltCode) {
		// The client object comes from ClientCache and is stored as selected, and then the code
		// itself, not the object, is sent to client code listeners.
		setSelectedClient(cltCode == null ? null : ClientCache.getInstance().getClient(cltCode));
		setSelectedClientCode(cltCode);
	}

	public void setSelectedClients(final List<String> cltCodes) {
		setSelectedClientCodes(cltCodes);
	}

	public void setSelectedAes(final List<String> aeCodes) {
		setUserCodeList(aeCodes);
	}

	public void setSelectedAll(final List<String> codes) {
		setClientCodeList(codes);
	}

	/**
	 * Told by onCodeReply while a batch transaction is pending.
	 */
	private final List<BtResponseListener> btResponseListeners =
			new CopyOnWriteArrayList<BtResponseListener>();

	/** The main window is told of the gateway's answer to a batch trade. */
	public void addListener(final BtResponseListener listener) {
		// Null and duplicate listeners are ignored.
		if (listener != null && !btResponseListeners.contains(listener)) {
			btResponseListeners.add(listener);
		}
	}

	private final List<ReplyListener> replyListeners =
			new CopyOnWriteArrayList<ReplyListener>();

	/** The main window is told of the gateway's replies to code requests. */
	public void addReplyListener(final ReplyListener listener) {
		// Null and duplicate listeners are ignored; these get replies only when no batch is
		// pending.
		if (listener != null && !replyListeners.contains(listener)) {
			replyListeners.add(listener);
		}
	}

	/**
	 * A code reply of the gateway (UserCodeReplyMsg or TradeCodeReplyMsg): the answer to the batch trade that waits for
	 * one, else the reply to a user's or a trade's code request.
	 */
	public void onCodeReply(final BaseMsg1 reply) {
		// While PendingTransactionHandler reports a pending batch (held by submitTrades), every
		// reply goes to the batch listeners. Otherwise reply listeners get it by type, and
		// anything that is not a UserCodeReplyMsg is cast to TradeCodeReplyMsg, so another message
		// type throws ClassCastException.
		if (PendingTransactionHandler.isPending()) {
			for (final BtResponseListener listener : btResponseListeners) {
				listener.onBtResponse(reply);
			}
		} else {
			for (final ReplyListener listener : replyListeners) {
				if (reply instanceof UserCodeReplyMsg) {
					listener.onUserCodeReply((UserCodeReplyMsg) reply);
				} else {
					listener.onTradeCodeReply((TradeCodeReplyMsg) reply);
				}
			}
		}
	}

	public void changePassword(final ChangePasswordVo changePassword) {
		sendChangePassword(changePassword);
	}
	/** The node chosen in the account-executive tree, and the client groups chosen. */
	private volatile Object selectedTreeNode;

	private volatile List<?> selectedGroups = new ArrayList<Object>();

	/**
	 * Clears the given status code and tells connection listeners.
	 */
	public void unregisterWindow(final int status) {
		clearStatus(status);
	}

	public void setSelectedTreeNode(final Object node) {
		this.selectedTreeNode = node;
	}

	public void setSelectedGroups(final List<?> groups) {
		this.selectedGroups = groups;
	}

	public BigDecimal getMinLot() {
		return getPamMinLot();
	}

	public BigDecimal getMaxLot() {
		return getPamMaxLot();
	}

	public BigDecimal getLotIncrement() {
		return getPamLotUnit();
	}

	public int getMaxGroupMembers() {
		return getMaxPamMembers();
	}

	public int getCloseCountdown() {
		return getTradeDialogAutoCloseSeconds();
	}

	/**
	 * Answers from the dialog map, not from open positions: true when a dialog is registered under
	 * this client and rate code.
	 */
	public boolean hasOpenPosition(final String cltCode, final String rateCode) {
		return hasDialog(cltCode, rateCode);
	}

	/**
	 * Answers from the second dialog map in the same way.
	 */
	public boolean hasClosePosition(final String cltCode, final String rateCode) {
		return hasOtherDialog(cltCode, rateCode);
	}

	public void subscribeRate(final String cltCode, final String rateCode, final JDialog dialog) {
		putDialog(cltCode, rateCode, dialog);
	}

	public void unsubscribeRate(final String cltCode, final String rateCode, final JDialog dialog) {
		removeDialog(cltCode, rateCode, dialog);
	}

	public void registerDialog(final String cltCode, final String rateCode, final JDialog dialog) {
		putOtherDialog(cltCode, rateCode, dialog);
	}

	public void unregisterRateListener(final String cltCode, final String rateCode, final JDialog dialog) {
		removeOtherDialog(cltCode, rateCode, dialog);
	}

	/** The request for a dealer's quote is the gateway's quote response message. */
	public void sendQuoteRequest(final String cltCode, final String bs, final String cont, final BigDecimal lot,
			final Boolean isNew) {
		// isNew is passed as the accept flag and cont as the currency.
		sendQuoteResponse(cltCode, bs, cont, lot, isNew);
	}

	public void sendCancelQuote(final String cltCode, final String bs, final String cont, final BigDecimal lot,
			final String ref) {
		sendQuoteCancel(cltCode, bs, cont, lot, ref);
	}

	/** Closes the positions the trade names, or adds it as a new trade on the dealer's quote it names. */
	public void sendTrade(final TradeVo trade) {
		if (trade.getClosePosRefs() != null && trade.getClosePosRefs().length > 0) {
			closePositions(trade);
		} else if (trade.getClosePosRef() != null) {
			// A single reference becomes one-element arrays closing the trade's full lot; these
			// arrays are set on the caller's trade object itself.
			trade.setClosePosRefs(new Long[] { trade.getClosePosRef() });
			trade.setClosePosLots(new BigDecimal[] { trade.getLot() });
			closePositions(trade);
		} else {
			// addTrade gets the trade's own quote user and reference and no rate.
			addTrade(trade, trade.getQuoUsr(), trade.getQuoRef(), null);
		}
	}

	public String getCompanyCode() {
		return this.connection.getCompanyCode();
	}

	public void submitTrades(final List<TradeVo> trades) {
		// Held before sending, so the gateway's reply finds the transaction pending and goes to
		// the batch listeners in onCodeReply.
		PendingTransactionHandler.hold();
		sendTradeBatch(trades);
	}

	public void addOpenPositionTrade(final TradeVo trade) {
		// Sends the trade as new with its own quote user and reference and no rate, even when it
		// names positions to close.
		addTrade(trade, trade.getQuoUsr(), trade.getQuoRef(), null);
	}

	public void addClosePositionTrade(final TradeVo trade) {
		// Goes through closeTrade, which matches the lot against open positions by FIFO when the
		// client's getNoPosLock flag is set.
		closeTrade(trade);
	}
}
