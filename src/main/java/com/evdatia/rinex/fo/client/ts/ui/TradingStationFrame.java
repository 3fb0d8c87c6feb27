/*
 * Builds and drives the main window of a trading client: a maximized JFrame whose desktop pane
 * holds the rate, trade info, open position, record, news, account balance, order, trade and
 * liquidation internal frames, plus a chart frame supplied by the ChartStation once it connects.
 * The constructor registers the frame with the session, several singleton registries and the chart
 * station, so connection status changes, trade and order results, broadcasts, margin-out updates
 * and chart events all arrive through the listener callbacks and become dialogs, visibility
 * changes or a process exit. Menu commands arrive in actionPerformed as Actions names and go to
 * small handler methods. Window bounds and visibility are kept in the session's UserSettingVo:
 * they are restored on the first resize, recomputed by the layout methods and written back by
 * saveWindowLayout. Most UI work started from callbacks is handed to the Swing event thread with
 * SwingUtilities.invokeLater.
 */
package com.evdatia.rinex.fo.client.ts.ui;

import com.evdatia.common.collection.SimpleQueue;
import com.evdatia.rinex.bo.lar.api.service.ClientService;
import com.evdatia.rinex.bo.lar.api.vo.ClientServiceVo;
import com.evdatia.rinex.chart.common.constant.ChartConstants;
import com.evdatia.rinex.chart.common.context.ChartContext;
import com.evdatia.rinex.chart.core.indicator.Indicators;
import com.evdatia.rinex.fo.client.cs.chart.SessionChartContext;
import com.evdatia.rinex.fo.client.cs.connection.ConnectionManager;
import com.evdatia.rinex.fo.client.cs.config.ConnectionSettings;
import com.evdatia.rinex.fo.client.cs.ui.analysis.AddTechnicalAnalysisDialog;
import com.evdatia.rinex.fo.client.cs.ui.analysis.TechnicalAnalysisDialog;
import com.evdatia.rinex.fo.client.cs.ui.analysis.UpdateTechnicalAnalysisDialog;
import com.evdatia.rinex.fo.client.ts.core.PropertiesLoader;
import com.evdatia.rinex.fo.client.cs.vo.SystemSettingVo;
import com.evdatia.rinex.fo.client.chartstation.ChartStation;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartPeriodListener;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartRateListener;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartStationListener;
import com.evdatia.rinex.fo.client.ts.chart.station.setting.ChartSetting;
import com.evdatia.rinex.fo.client.cs.chart.ChartTerminalFrame;
import com.evdatia.rinex.fo.client.ts.util.ClientEventSource;
import com.evdatia.rinex.fo.client.ts.service.DataProvider;
import com.evdatia.rinex.fo.client.ts.util.SwingHelper;
import com.evdatia.rinex.fo.client.ts.connection.ColorTheme;
import com.evdatia.rinex.fo.client.ts.common.LauncherUtils;
import com.evdatia.rinex.fo.client.ts.common.Locales;
import com.evdatia.rinex.fo.client.ts.common.PromptKeys;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.common.UiColors;
import com.evdatia.rinex.fo.client.ts.connection.TradeLogger;
import com.evdatia.rinex.fo.client.ts.common.WindowTypeNotifier;
import com.evdatia.rinex.fo.client.ts.config.LinkResolver;
import com.evdatia.rinex.fo.client.ts.config.StationConfig;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.context.AppContext;
import com.evdatia.rinex.fo.client.ts.core.AccountRegistry;
import com.evdatia.rinex.fo.client.ts.core.BalanceRegistry;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.cache.MarginOutCache;
import com.evdatia.rinex.fo.client.ts.core.ConfigRegistry;
import com.evdatia.rinex.fo.client.ts.service.ClientCompanyService;
import com.evdatia.rinex.fo.client.ts.core.MarketRegistry;
import com.evdatia.rinex.fo.client.ts.cache.PriceAlertCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.core.RateRegistry;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.client.ts.filter.Filter;
import com.evdatia.rinex.fo.client.ts.listener.BroadcastMsgListener;
import com.evdatia.rinex.fo.client.ts.listener.BtResponseListener;
import com.evdatia.rinex.fo.client.ts.listener.ChartCommandListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.listener.LocaleListener;
import com.evdatia.rinex.fo.client.ts.listener.MarginOutListener;
import com.evdatia.rinex.fo.client.ts.listener.OrderListener;
import com.evdatia.rinex.fo.client.ts.listener.PriceAlertListener;
import com.evdatia.rinex.fo.client.ts.listener.ReplyListener;
import com.evdatia.rinex.fo.client.ts.listener.SystemParamListener;
import com.evdatia.rinex.fo.client.ts.listener.TradeListener;
import com.evdatia.rinex.fo.client.ts.listener.WindowTypeListener;
import com.evdatia.rinex.fo.client.ts.transaction.PendingTransactionHandler;
import com.evdatia.rinex.fo.client.ts.action.Actions;
import com.evdatia.rinex.fo.client.ts.type.ProductType;
import com.evdatia.rinex.fo.client.ts.type.RateWindowType;
import com.evdatia.rinex.fo.client.ts.type.TradeInfoWindowType;
import com.evdatia.rinex.fo.client.ts.ui.dialog.AccountExecutiveTreeDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.AgreementDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.AgreementWizardDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.ClientGroupDialog;
import com.evdatia.rinex.fo.client.ts.ui.base.DialogListener;
import com.evdatia.rinex.fo.client.ts.ui.dialog.CurrencySubscriptionDialog;
import com.evdatia.rinex.fo.client.ts.ui.login.MarginOutDialog;
import com.evdatia.rinex.fo.client.ts.ui.login.MarginOutDialog2;
import com.evdatia.rinex.fo.client.ts.ui.login.LoginDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.MarginInOutDialog;
import com.evdatia.rinex.fo.client.ts.ui.login.FundWithdrawalDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.NoticePanel;
import com.evdatia.rinex.fo.client.ts.ui.dialog.OpenPositionNoticeDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.ChangePasswordDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.PriceAlertDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.SoundDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.StatementDownloadDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.TargetClientDialog;
import com.evdatia.rinex.fo.client.ts.ui.frame.AccountBalanceFrame;
import com.evdatia.rinex.fo.client.ts.ui.frame.AccountBalanceLskFrame;
import com.evdatia.rinex.fo.client.ts.ui.frame.AdvancedRateFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.LiquidationFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.NewsFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.OpenPositionFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.OrderFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.RecordFrame;
import com.evdatia.rinex.fo.client.ts.ui.frame.SimpleRateFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.TradeInfoFrame;
import com.evdatia.rinex.fo.client.ts.ui.frame.TradeFrame;
import com.evdatia.rinex.fo.client.ts.ui.layout.StackLayout;
import com.evdatia.rinex.fo.client.ts.ui.menu.ChartMenu;
import com.evdatia.rinex.fo.client.ts.ui.menu.HelpMenu;
import com.evdatia.rinex.fo.client.ts.ui.menu.SystemMenuBuilder;
import com.evdatia.rinex.fo.client.ts.ui.menu.ToolsMenu;
import com.evdatia.rinex.fo.client.ts.ui.menu.UserMenu;
import com.evdatia.rinex.fo.client.ts.ui.resource.Icons;
import com.evdatia.rinex.fo.client.ts.ui.resource.Resources;
import com.evdatia.rinex.fo.client.ts.ui.side.ChartSidePanel;
import com.evdatia.rinex.fo.client.ts.ui.side.GeneralPanel;
import com.evdatia.rinex.fo.client.ts.ui.splash.SplashScreen;
import com.evdatia.rinex.fo.client.ts.ui.trade.ConnectionStatusPanel;
import com.evdatia.rinex.fo.client.ts.vo.BroadcastMsgVo;
import com.evdatia.rinex.fo.client.ts.vo.ChartSettingVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.LogMessageVo;
import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.PriceAlertVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.client.ts.vo.UserSettingVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.msg.trade.TradeCodeReplyMsg;
import com.evdatia.rinex.fo.common.msg.user.UserCodeReplyMsg;
import com.evdatia.rinex.fo.server.ce.remoting.core.service.ChartEngineService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.remoting.caucho.HessianProxyFactoryBean;

/**
 * Each listener interface implemented here is registered in the constructor against the session, a
 * registry or the chart station. The WindowTypeNotifier side keeps its own listener list and
 * forwards rate window and trade info mode changes to it.
 */
public class TradingStationFrame extends JFrame implements ActionListener, TradeListener, OrderListener, BroadcastMsgListener, ConnectionListener, LocaleListener, SystemParamListener, ChartStationListener,
		MarginOutListener, ReplyListener, BtResponseListener, WindowTypeNotifier {
	private static final long serialVersionUID = 834018291764684546L;
	protected static final transient Log log = LogFactory.getLog(TradingStationFrame.class);
	/**
	 * Window name written into the trade log entries for the close button and for dispose.
	 */
	private static final String TITLE = "Trading Station Terminal Frame";
	/**
	 * A "Cur_dt" system parameter must parse with one of these patterns before it reaches the
	 * title. Either separator is accepted, and slashes are turned into dashes afterwards, so both
	 * forms display the same way.
	 */
	private static final String[] DATE_FORMATS = { "yyyy/MM/dd", "yyyy-MM-dd" };

	// INJECT
	private final ProductType productType;
	protected final StationConfig stationConfig;
	protected final StationSettings stationSettings;
	protected final ConnectionSettings clientConfig;
	protected final DataProvider dataProvider;
	/**
	 * Built from the session at the end of the constructor and handed to the add and update
	 * technical analysis dialogs.
	 */
	private ChartContext chartContext;
	protected MessageSourceAccessor messages;
	protected SessionController session;
	protected final ConnectionManager clientInfo;

	// Registry
	private final RateRegistry rateRegistry = RateRegistry.getInstance();
	private final AccountRegistry accountRegistry = AccountRegistry.getInstance();
	private final MarketRegistry marketRegistry = MarketRegistry.getInstance();
	/**
	 * Looked up by rate code when connectChart filters saved chart settings, and also handed to
	 * the chart side panel, the chart menu and the price alert dialog.
	 */
	protected final RateCache rateProvider = RateCache.getInstance();
	private final ConfigRegistry configRegistry = ConfigRegistry.getInstance();
	/**
	 * Client data used by the rate visibility checks, the margin-out dialogs, the account balance
	 * frame and the chart side panel.
	 */
	private final ClientCache clientRegistry = ClientCache.getInstance();
	private final ClientCompanyService instrumentRegistry = ClientCompanyService.getInstance();
	private final BalanceRegistry balanceRegistry = BalanceRegistry.getInstance();
	/**
	 * Source of price alert updates. Only an update with the TRIGGER action produces a message;
	 * every other action is ignored.
	 */
	private final PriceAlertCache optionRegistry = PriceAlertCache.getInstance();

	// Attribute
	private final SimpleQueue<String> messageQueue = new SimpleQueue<String>();
	/**
	 * Set by the first call to showPendingMessages and never reset, so the queued broadcasts are
	 * drained and the target client check runs at most once for the life of this frame.
	 */
	private boolean logoutScheduled = false;

	// Top Level Component
	protected Frame frame = null;
	private JPanel contentPanel = null;

	// Status
	private ConnectionStatusPanel statusPanel = null;

	// Side Panel
	private JPanel sidePanel = null;
	private GeneralPanel generalPanel = null;
	private ChartSidePanel chartPanel = null;

	// Main Window
	private JDesktopPane desktopPane = null;

	// Menu
	private JMenuBar menuBar = null;
	private SystemMenuBuilder mainMenu;
	private UserMenu userMenu;
	private ChartMenu chartMenu;
	private ToolsMenu toolsMenu;
	private HelpMenu helpMenu;

	// Business Window
	protected AdvancedRateFrame advancedRatePanel = null;
	protected SimpleRateFrame simpleRatePanel = null;
	protected TradeInfoFrame tradeInfoPanel = null;
	protected OpenPositionFrame openPositionPanel = null;
	private TradeFrame tradePanel = null;
	private OrderFrame orderPanel = null;
	private LiquidationFrame liquidationPanel = null;
	private NewsFrame newsPanel = null;
	private AccountBalanceFrame accountBalancePanel = null;
	protected RecordFrame recordPanel = null;
	private AccountBalanceLskFrame accountBalanceLskPanel = null;

	/**
	 * Guards the saved-layout restore in the resize listener so that it runs on the first resize
	 * only; later resizes leave the internal frames where the user put them.
	 */
	private boolean componentsLaidOut = false;

	/**
	 * True after a connection update with user type "C", false after "A"; any other type keeps the
	 * previous value. The user menu receives it when the menus are enabled.
	 */
	private boolean isCustomerUser = false;

	/**
	 * Business date shown in the window title. It stays empty until a valid "Cur_dt" parameter
	 * arrives, and the locale listener reuses it on every retitle.
	 */
	private String currentDate = "";

	/**
	 * Latest ConnectionVo from onConnectionChanged. It is null until the first status update,
	 * which is why the trade, order, layout and dialog code test it before use.
	 */
	private ConnectionVo connection;
	/**
	 * May be null; isChartAvailable tests only this field, so a missing station switches off every
	 * chart path in the class.
	 */
	protected final ChartStation chartFactory;
	/**
	 * Set by connectChart after a successful connect and cleared by disconnected(); each chart
	 * action checks it for null first.
	 */
	private ChartTerminalFrame chartFrame = null;

	/**
	 * Copy of conn.getStatus(2) from the latest connection update. Margin-out notifications are
	 * dropped while it is false.
	 */
	private boolean marginOutEnabled = false;

	/**
	 * A synchronized list locks on itself, so the add, remove and notify methods take that same
	 * lock; iterating it without the lock could meet a concurrent add or remove.
	 */
	private final List<WindowTypeListener> listeners = Collections.synchronizedList(new ArrayList<WindowTypeListener>());

	/**
	 * These six filters are passed unchanged into the trade info, trade, order, liquidation,
	 * record and open position frames; this class never reads them itself.
	 */
	protected final Filter<String> stringParam1;
	protected final Filter<Short> shortParam;
	protected final Filter<String> stringParam2;
	protected final Filter<String> stringParam3;
	protected final Filter<String> stringParam4;
	protected final Filter<String> stringParam5;

	/**
	 * Filled when an "Edm_01" system parameter arrives and read once, after the pending messages
	 * are shown.
	 */
	private CampaignInfo campaignInfo = null;

	/**
	 * Every field must be assigned before initFrame runs, because building the menus, side panel
	 * and internal frames reads the session, messages, settings, filters and chart station.
	 */
	public TradingStationFrame(StationConfig stationConfig, StationSettings stationSettings, ConnectionSettings clientConfig, DataProvider dataProvider, SessionController session, ConnectionManager clientInfo,
			MessageSourceAccessor messages, Filter<String> stringParam1, Filter<Short> shortParam, Filter<String> stringParam2, Filter<String> stringParam3, Filter<String> stringParam4,
			Filter<String> stringParam5, ChartStation chartFactory) {
		super();

		// Kept as a Frame so the anonymous listeners and runnables below can use it as the parent
		// of their dialogs.
		this.frame = this;

		// The product type picks the title message key in getAppNameKey.
		this.productType = stationSettings.getProductType();

		this.stationConfig = stationConfig;
		this.stationSettings = stationSettings;

		this.clientConfig = clientConfig;
		this.dataProvider = dataProvider;
		this.session = session;
		this.clientInfo = clientInfo;
		this.messages = messages;

		this.stringParam1 = stringParam1;
		this.shortParam = shortParam;
		this.stringParam2 = stringParam2;
		this.stringParam3 = stringParam3;
		this.stringParam4 = stringParam4;
		this.stringParam5 = stringParam5;

		this.chartFactory = chartFactory;

		// set locale to this class
		setLocale(session.getLocale());

		// setLocale above runs before initFrame adds its locale property listener, so the first
		// title is set directly inside initFrame rather than by that listener.
		initFrame();

		// Registration happens after initFrame, so any callback delivered from now on finds the
		// menus, panels and internal frames already built.
		session.addConnectionListener((ConnectionListener) this);
		session.addLocaleListener((LocaleListener) this);
		session.addSystemParamListener((SystemParamListener) this);
		session.addListener((BtResponseListener) this);
		session.addReplyListener(this);
		// The message arguments fill message.price.alert in this order: rate code, alert type,
		// operator and the rate as a plain string without exponent notation.
		optionRegistry.addListener(new PriceAlertListener() {
			public void onPriceAlertUpdate(final PriceAlertVo alert, final String action) {
				if ("TRIGGER".equals(action)) {
					showMessage("message.price.alert", alert.getRateCode(), alert.getType(), alert.getOperator(), alert.getRate().toPlainString());
				}
			}
		});

		// Joins the listener lists of these four registries, so their notifications reach the
		// listener methods of this frame.
		rateRegistry.addListener(this);
		accountRegistry.addListener(this);
		marketRegistry.addListener(this);
		balanceRegistry.addListener(this);

		// register itself as a chart listener
		chartFactory.addListener(this);

		// Created once the chart station registration is done; the technical analysis dialogs read
		// chart data through it.
		chartContext = new SessionChartContext(session);

		// Published last, so code that fetches the main frame from AppContext receives one whose
		// constructor work is complete.
		AppContext.getInstance().setMainFrame(this);
	}

	/**
	 * One product type gets its own title key; every other type uses the default key. Both
	 * messages receive a fixed build string and the current business date as arguments.
	 */
	private String getAppNameKey() {
		String nameKey = "application.name.mt4";
		if (ProductType.BLCL.equals(productType)) {
			nameKey = "application.name.blcl";
		}
		return nameKey;
	}

	/**
	 * Builds the window in a fixed order: locale title listener, icon and menu bar, close policy,
	 * title, default bounds, content, window and resize listeners, then maximizes and disables the
	 * menus. Disabling comes last so that every business window stays hidden until a login status
	 * enables them again.
	 */
	private void initFrame() {
		// Component.setLocale fires a "locale" property change, so each later setLocale call, for
		// example from applyLocale, retitles the window here with the current date.
		this.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName().equals("locale")) {
					setTitle(messages.getMessage(getAppNameKey(), new Object[] { "4.20.176", currentDate }, getLocale()));
				}
			}
		});

		// set application icon
		ImageIcon iconImage = Icons.getIcon(stationSettings.getIconPath());
		// Set menu bar
		this.setJMenuBar(this.getMainMenuBar());
		// The icon path comes from the station settings and is resolved by Icons.
		this.setIconImage(iconImage.getImage());

		// With DO_NOTHING_ON_CLOSE Swing neither hides nor disposes the frame; the close button
		// only reaches the windowClosing handler below.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setTitle("Trading Station");
		// The date argument shows "---" until onSystemParam supplies the business date.
		this.setTitle(messages.getMessage(getAppNameKey(), new Object[] { "4.20.176", "---" }, getLocale()));
		// Initial bounds only; setExtendedState below maximizes the frame, and the first size
		// change is what triggers the saved-layout restore.
		this.setBounds(new Rectangle(0, 0, 1024, 718));
		this.setContentPane(getContentPanel());

		this.addWindowListener(new WindowAdapter() {
			// Logs the close button, then asks the session to log out and disconnect. The handler
			// neither disposes the frame nor exits the process; that depends on the status updates
			// that follow.
			public void windowClosing(WindowEvent e) {
				String serverDisplayName = session.getServerDisplayName();
				String userId = session.getUserCode();
				String sessionId = getUnknownSessionId();
				String keyBase = "logging.press.button";
				String[] args = new String[] { "Close", TITLE };
				TradeLogger.getInstance().log(serverDisplayName, userId, LogMessageVo.LogMessageType.USR_ACTION, sessionId, keyBase, args);

				session.logoutAndDisconnect();
			}
		});

		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// The desktop pane has a real size only after the frame has been laid out, which
				// is why the saved bounds or the computed layout are applied on the first resize
				// rather than in the constructor.
				if (!componentsLaidOut) {
					componentsLaidOut = true;
					UserSettingVo userSetting = session.getUserSetting();
					Rectangle advancedRateLoc = userSetting.getComponentLocation("window.location.advanced.rate");
					Rectangle simpleRateLoc = userSetting.getComponentLocation("window.location.simple.rate");
					Rectangle tradeInfoLoc = userSetting.getComponentLocation("window.location.tabbed.trade.info");
					Rectangle openPositionLoc = userSetting.getComponentLocation("window.location.open.position");
					Rectangle accountBalanceLoc = userSetting.getComponentLocation("window.location.account.balance");
					Rectangle tradeLoc = userSetting.getComponentLocation("window.location.trade");
					Rectangle orderLoc = userSetting.getComponentLocation("window.location.order");
					Rectangle liquidationLoc = userSetting.getComponentLocation("window.location.liquidation");
					Rectangle newsLoc = userSetting.getComponentLocation("window.location.news");
					Rectangle chartLoc = userSetting.getComponentLocation("window.location.chart");
					Rectangle accountBalanceLskLoc = userSetting.getComponentLocation("window.location.account.balance.lsk");
					Rectangle recordLoc = userSetting.getComponentLocation("window.location.record");

					// Falls back to the computed layout, without changing visibility, when any of
					// the advanced rate, simple rate, trade info, open position, account balance,
					// news, chart or record locations is missing. Trade, order and liquidation
					// locations are optional and applied only when present.
					if (advancedRateLoc == null || simpleRateLoc == null | (tradeInfoLoc == null | openPositionLoc == null) || accountBalanceLoc == null
							|| newsLoc == null || chartLoc == null || recordLoc == null) {
						layoutWindows(false);
					} else {
						// The getters return the frames already added by getDesktopPane. Saved
						// rectangles are applied exactly as stored, with no clamping to the
						// current desktop size.
						getAdvancedRatePanel().setBounds(advancedRateLoc);
						getSimpleRatePanel().setBounds(simpleRateLoc);
						getTabbedTradeInfoPanel().setBounds(tradeInfoLoc);
						getOpenPositionPanel().setBounds(openPositionLoc);
						getAccountBalancePanel().setBounds(accountBalanceLoc);
						if (tradeLoc != null) {
							getTradePanel().setBounds(tradeLoc);
						}
						if (orderLoc != null) {
							getOrderPanel().setBounds(orderLoc);
						}
						if (liquidationLoc != null) {
							getLiquidationWindow().setBounds(liquidationLoc);
						}
						getNewsPanel().setBounds(newsLoc);
						getRecordPanel().setBounds(recordLoc);
						if (isChartAvailable()) {
							// the chart frame bounds are restored when the chart station connects
						}
					}
				}
			}
		});

		// full screen
		this.setExtendedState(JFrame.MAXIMIZED_BOTH);

		// Hides the business windows and disables the menus until a login status enables them
		// again.
		this.setMenusEnabled(false);
	}

	/**
	 * Side panel across the top, desktop pane in the center and connection status bar at the
	 * bottom. Building it creates the desktop pane and with it every internal frame, which the
	 * layout and save methods later use directly through their fields.
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getSidePanel(), BorderLayout.PAGE_START);
			contentPanel.add(getDesktopPane(), BorderLayout.CENTER);
			contentPanel.add(getStatusBar(), BorderLayout.SOUTH);
		}
		return contentPanel;
	}

	private ConnectionStatusPanel getStatusBar() {
		if (statusPanel == null) {
			statusPanel = new ConnectionStatusPanel(this, messages, session);
			statusPanel.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
		}
		return statusPanel;
	}

	/**
	 * A StackLayout holding the general panel and the chart side panel, added in that order.
	 */
	private JPanel getSidePanel() {
		if (sidePanel == null) {
			sidePanel = new JPanel();
			StackLayout layout = new StackLayout(0, 0, 0);
			sidePanel.setLayout(layout);
			sidePanel.add(getGeneralPanel());
			sidePanel.add(getChartPanelInstance());
		}
		return sidePanel;
	}

	private GeneralPanel getGeneralPanel() {
		if (generalPanel == null) {
			UserSettingVo userSetting = session.getUserSetting();
			// The panel receives this frame and the session in several listener roles, plus the
			// user settings as they are when the panel is created.
			generalPanel = new GeneralPanel("General", stationSettings, session, session, this, messages, this, this, this, this, userSetting, configRegistry);
		}
		return generalPanel;
	}

	private ChartSidePanel getChartPanelInstance() {
		if (chartPanel == null) {
			// Created once and reused: connectChart wires the chart frame's rate, period and
			// command listeners to this same instance, so it must not be replaced after a chart
			// connects.
			chartPanel = new ChartSidePanel("Chart", session, rateProvider, clientRegistry, session, session, chartFactory, messages, this);
		}
		return chartPanel;
	}

	/**
	 * Every business frame is added up front, hidden or not, so the layout, save and visibility
	 * code can use the fields without null checks. The chart frame is not added here; connectChart
	 * adds it after a successful connection.
	 */
	private JDesktopPane getDesktopPane() {
		if (desktopPane == null) {
			desktopPane = new JDesktopPane();
			desktopPane.setBackground(UiColors.DESKTOP_BACKGROUND);
			desktopPane.add(getAdvancedRatePanel(), null);
			desktopPane.add(getSimpleRatePanel(), null);
			desktopPane.add(getTabbedTradeInfoPanel(), null);
			desktopPane.add(getOpenPositionPanel(), null);
			desktopPane.add(getRecordPanel(), null);
			desktopPane.add(getNewsPanel(), null);
			desktopPane.add(getAccountBalancePanel(), null);
			desktopPane.add(getTradePanel(), null);
			desktopPane.add(getOrderPanel(), null);
			desktopPane.add(getLiquidationWindow(), null);
			desktopPane.add(getAccountBalanceLskPanel(), null);
			if (isChartAvailable()) {
				// the chart frame is added when the chart station connects
			}
		}
		return desktopPane;
	}

	/**
	 * Each menu receives the shared menu bar. The locale is applied once here and later through
	 * applyLocale, which calls these five menu fields and so must not run before this method.
	 */
	private JMenuBar getMainMenuBar() {
		if (menuBar == null) {
			menuBar = new JMenuBar();

			UserSettingVo userSetting = session.getUserSetting();
			mainMenu = new SystemMenuBuilder(stationSettings, menuBar, session, messages, this, userSetting);
			userMenu = new UserMenu(menuBar, session, this, stationSettings, messages, this, userSetting);
			chartMenu = new ChartMenu(menuBar, session, messages, session, rateProvider, clientRegistry, this);
			toolsMenu = new ToolsMenu(menuBar, session, this, messages, this, userSetting);
			helpMenu = new HelpMenu(menuBar, session, stationSettings, messages, this);

			mainMenu.updateLocale(getLocale());
			userMenu.applyLocale(getLocale());
			chartMenu.applyLocale(getLocale());
			toolsMenu.applyLocale(getLocale());
			helpMenu.applyLocale(getLocale());
		}
		return menuBar;
	}

	/**
	 * Resizing the advanced rate frame copies its bounds to the simple one, and the simple frame
	 * does the reverse, so switching rate modes keeps the same place and size. A maximized frame
	 * does not copy its bounds, so the hidden twin keeps its normal size.
	 */
	protected AdvancedRateFrame getAdvancedRatePanel() {
		if (advancedRatePanel == null) {
			UserSettingVo userSetting = session.getUserSetting();

			advancedRatePanel = new AdvancedRateFrame(this, messages, stationConfig, stationSettings, clientConfig, dataProvider, session, clientInfo, userSetting, chartFactory);
			advancedRatePanel.setChartStation(chartFactory);
			advancedRatePanel.setLocale(getLocale());
			advancedRatePanel.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					if (!advancedRatePanel.isMaximum()) {
						simpleRatePanel.setBounds(advancedRatePanel.getBounds());
					}
				}
			});
		}
		return advancedRatePanel;
	}

	protected SimpleRateFrame getSimpleRatePanel() {
		if (simpleRatePanel == null) {
			simpleRatePanel = new SimpleRateFrame(this, messages, stationConfig, stationSettings, dataProvider, session, chartFactory);
			simpleRatePanel.setChartStation(chartFactory);
			simpleRatePanel.setLocale(getLocale());
			// Mirror of the advanced rate listener. Copying identical bounds does not change the
			// size again, so the two listeners settle after one round.
			simpleRatePanel.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					if (!simpleRatePanel.isMaximum()) {
						advancedRatePanel.setBounds(simpleRatePanel.getBounds());
					}
				}
			});
		}
		return simpleRatePanel;
	}

	/**
	 * Builds a new ChangePasswordDialog on every call; the forced-change paths in
	 * onConnectionChanged set its fixed type before showing it.
	 */
	private ChangePasswordDialog createPreferencesDialog() {
		ChangePasswordDialog preferencesDialog = new ChangePasswordDialog(this, messages, session);
		preferencesDialog.setLocale(getLocale());
		return preferencesDialog;
	}

	/**
	 * Called by the session when its locale changes. setLocale triggers the title listener from
	 * initFrame, then each menu relabels itself; the internal frames are not relocalized here.
	 */
	@Override
	public void applyLocale(Locale locale) {
		setLocale(locale);
		mainMenu.updateLocale(locale);
		userMenu.applyLocale(locale);
		chartMenu.applyLocale(locale);
		toolsMenu.applyLocale(locale);
		helpMenu.applyLocale(locale);
	}

	/**
	 * The tabbed trade info frame receives all five string filters and the short filter; the
	 * separated frames below receive subsets.
	 */
	protected TradeInfoFrame getTabbedTradeInfoPanel() {
		if (tradeInfoPanel == null) {
			tradeInfoPanel = new TradeInfoFrame(this, messages, stationConfig, stationSettings, dataProvider, session, stringParam1, shortParam, stringParam2, stringParam3, stringParam4,
					stringParam5);
			tradeInfoPanel.setLocale(getLocale());
		}
		return tradeInfoPanel;
	}

	/**
	 * The open position frame receives only stringParam4 of the filters.
	 */
	protected OpenPositionFrame getOpenPositionPanel() {
		if (openPositionPanel == null) {
			openPositionPanel = new OpenPositionFrame(this, messages, stationConfig, stationSettings, session, stringParam4);
			openPositionPanel.setLocale(getLocale());
		}
		return openPositionPanel;
	}

	/**
	 * Lays the windows out on a grid of six columns and four rows of the desktop pane.
	 */
	private void layoutTiledWindows(boolean setVisible) {
		// Worked example on a 1200 by 800 desktop: halfWidth 600 and rowHeight 200 give simple
		// rate 600x200 at the origin, chart 600x600 at x 600, account balance 800x200 at y 600 and
		// news 400x200 beside it. Open position and order sit at y 200 and y 400 under the rate
		// window, trade and liquidation beside them, and the tabbed trade info covers 600x400 from
		// y 200.
		final int PANEL_WIDTH = getDesktopPane().getWidth();
		final int PANEL_HEIGHT = getDesktopPane().getHeight();

		final int X_DIV = 6;
		final int Y_DIV = 4;

		final int MIN_RATE_WIDTH = 435;
		final int MIN_RATE_HEIGHT = 192;

		// Integer division comes first: a 1000 pixel wide desktop gives 1000/6 = 166, times 3 =
		// 498, not 500.
		int halfWidth = PANEL_WIDTH / X_DIV * 3;
		int rowHeight = PANEL_HEIGHT / Y_DIV;

		final int SIMPLE_RATE_X = 0;
		final int SIMPLE_RATE_Y = 0;
		int simpleRateWidth = halfWidth;
		int simpleRateHeight = rowHeight;
		// The rate windows never shrink below 435x192. When the width is clamped, the chart, trade
		// and liquidation columns get narrower by the same amount, because their widths subtract
		// simpleRateWidth from two half widths.
		if (simpleRateWidth < MIN_RATE_WIDTH) {
			simpleRateWidth = MIN_RATE_WIDTH;
		}
		if (simpleRateHeight < MIN_RATE_HEIGHT) {
			simpleRateHeight = MIN_RATE_HEIGHT;
		}

		final int CHART_X = simpleRateWidth;
		final int CHART_Y = 0;
		int chartWidth = halfWidth * 2 - simpleRateWidth;
		int chartHeight = rowHeight * 3;

		final int ACCOUNT_BALANCE_X = 0;
		final int ACCOUNT_BALANCE_Y = rowHeight * 3;
		int accountBalanceWidth = PANEL_WIDTH / X_DIV * 4;
		int accountBalanceHeight = PANEL_HEIGHT - rowHeight * 3;

		final int NEWS_X = accountBalanceWidth;
		final int NEWS_Y = ACCOUNT_BALANCE_Y;
		int newsWidth = PANEL_WIDTH - accountBalanceWidth;
		int newsHeight = accountBalanceHeight;

		final int OPEN_POSITION_X = 0;
		final int OPEN_POSITION_Y = simpleRateHeight;
		int openPositionWidth = simpleRateWidth;
		// Open position takes what is left of the first two rows under the rate window; on a 600
		// pixel tall desktop rowHeight is 150, the rate height is raised to 192, so this gives 300
		// - 192 = 108.
		int openPositionHeight = rowHeight * 2 - simpleRateHeight;

		final int ORDER_X = 0;
		final int ORDER_Y = rowHeight * 2;
		int orderWidth = simpleRateWidth;
		int orderHeight = rowHeight;

		final int TRADE_X = simpleRateWidth;
		final int TRADE_Y = simpleRateHeight;
		int tradeWidth = halfWidth * 2 - simpleRateWidth;
		int tradeHeight = rowHeight * 2 - simpleRateHeight;

		final int LIQUIDATION_X = simpleRateWidth;
		final int LIQUIDATION_Y = rowHeight * 2;
		int liquidationWidth = halfWidth * 2 - simpleRateWidth;
		int liquidationHeight = rowHeight;

		final int TABBED_TRADE_INFO_X = 0;
		final int TABBED_TRADE_INFO_Y = simpleRateHeight;
		int tabbedTradeInfoWidth = simpleRateWidth;
		int tabbedTradeInfoHeight = rowHeight * 3 - simpleRateHeight;

		// Both rate frames get the same bounds because only one of them is shown at a time.
		simpleRatePanel.setBounds(new Rectangle(SIMPLE_RATE_X, SIMPLE_RATE_Y, simpleRateWidth, simpleRateHeight));
		advancedRatePanel.setBounds(new Rectangle(SIMPLE_RATE_X, SIMPLE_RATE_Y, simpleRateWidth, simpleRateHeight));
		// Chart bounds are set only when a chart frame is connected; otherwise a warning is logged
		// and the other frames are still placed.
		if (isChartAvailable()) {
			if (chartFrame != null) {
				chartFrame.setBounds(new Rectangle(CHART_X, CHART_Y, chartWidth, chartHeight));
				chartFrame.tileAutomatically();
			} else {
				log.warn("Chart Internal Frame is null, cannot set bounds for it and call tileInternalFrames().");
			}
		}
		accountBalancePanel.setBounds(new Rectangle(ACCOUNT_BALANCE_X, ACCOUNT_BALANCE_Y, accountBalanceWidth, accountBalanceHeight));
		newsPanel.setBounds(new Rectangle(NEWS_X, NEWS_Y, newsWidth, newsHeight));
		openPositionPanel.setBounds(new Rectangle(OPEN_POSITION_X, OPEN_POSITION_Y, openPositionWidth, openPositionHeight));
		orderPanel.setBounds(new Rectangle(ORDER_X, ORDER_Y, orderWidth, orderHeight));
		tradePanel.setBounds(new Rectangle(TRADE_X, TRADE_Y, tradeWidth, tradeHeight));
		liquidationPanel.setBounds(new Rectangle(LIQUIDATION_X, LIQUIDATION_Y, liquidationWidth, liquidationHeight));
		tradeInfoPanel.setBounds(new Rectangle(TABBED_TRADE_INFO_X, TABBED_TRADE_INFO_Y, tabbedTradeInfoWidth, tabbedTradeInfoHeight));

		// With setVisible the method also shows and deiconifies the rate window and the trade info
		// mode chosen in the settings, hides the alternatives, and writes the matching visibility
		// flags.
		if (setVisible) {
			UserSettingVo userSetting = session.getUserSetting();

			// rate window
			if ("SIMPLE".equals(session.getUserSetting().getRateWindow())) {
				getSimpleRatePanel().setVisible(true);
				deiconifyFrame(getSimpleRatePanel());
				userSetting.setComponentVisibility("window.visibility.simple.rate", true);

				getAdvancedRatePanel().setVisible(false);
				userSetting.setComponentVisibility("window.visibility.advanced.rate", false);
			} else {
				getSimpleRatePanel().setVisible(false);
				userSetting.setComponentVisibility("window.visibility.simple.rate", false);

				getAdvancedRatePanel().setVisible(true);
				deiconifyFrame(getAdvancedRatePanel());
				userSetting.setComponentVisibility("window.visibility.advanced.rate", true);
			}

			getAccountBalancePanel().setVisible(true);
			deiconifyFrame(getAccountBalancePanel());
			userSetting.setComponentVisibility("window.visibility.account.info", true);

			getNewsPanel().setVisible(true);
			deiconifyFrame(getNewsPanel());
			userSetting.setComponentVisibility("window.visibility.news", true);

			if (chartFrame != null) {
				chartFrame.setVisible(true);
				deiconifyFrame(chartFrame);
			}

			userSetting.setComponentVisibility("window.visibility.chart", true);

			if ("TABBED".equals(session.getUserSetting().getTradeInfoWindow())) {
				getTabbedTradeInfoPanel().setVisible(true);
				deiconifyFrame(getTabbedTradeInfoPanel());
				userSetting.setComponentVisibility("window.visibility.tabbed.trade.info", true);

				getOpenPositionPanel().setVisible(false);
				userSetting.setComponentVisibility("window.visibility.open.position", false);

				getTradePanel().setVisible(false);
				userSetting.setComponentVisibility("window.visibility.trade", false);

				getOrderPanel().setVisible(false);
				userSetting.setComponentVisibility("window.visibility.order", false);

				getLiquidationWindow().setVisible(false);
				userSetting.setComponentVisibility("window.visibility.liquidation", false);
			} else {
				getTabbedTradeInfoPanel().setVisible(false);
				userSetting.setComponentVisibility("window.visibility.tabbed.trade.info", false);

				getOpenPositionPanel().setVisible(true);
				deiconifyFrame(getOpenPositionPanel());
				userSetting.setComponentVisibility("window.visibility.open.position", true);

				// The trade and liquidation flags are recorded as visible here, although this
				// method does not show those frames.
				userSetting.setComponentVisibility("window.visibility.trade", true);

				getOrderPanel().setVisible(true);
				deiconifyFrame(getOrderPanel());
				userSetting.setComponentVisibility("window.visibility.order", true);

				userSetting.setComponentVisibility("window.visibility.liquidation", true);
			}
		}
	}

	/**
	 * Computes the default layout from the desktop size: fixed-size rate window at the top left,
	 * news beside it, chart over the rest of the top right, account balance under the rate window,
	 * and the trade info band across the bottom. Called on the first resize without saved bounds,
	 * on trade info mode switches, on a chart connect without saved bounds and by the reset
	 * action.
	 */
	private void layoutWindows(boolean setVisible) {
		final int MIN_SIMPLE_RATE_WIDTH = 430;
		final int MIN_SIMPLE_RATE_HEIGHT = 195;

		final int MIN_ACCOUNT_BALANCE_WIDTH = 555;
		final int MIN_ACCOUNT_BALANCE_HEIGHT = 175;

		final int MIN_RECORD_WIDTH = 500;

		final int MAX_OPEN_POSITION_WIDTH = 740;

		// Ratios applied to the desktop size; each product is truncated to int where it is used.
		final double NEWS_WIDTH_RATIO = 0.4666666666666667;
		final double CHART_HEIGHT_RATIO = 0.5833333333333334;
		final double OPEN_POSITION_WIDTH_RATIO = 0.625;

		final int PANEL_WIDTH = getDesktopPane().getWidth();
		final int PANEL_HEIGHT = getDesktopPane().getHeight();

		final int SIMPLE_RATE_X = 0;
		final int SIMPLE_RATE_Y = 0;
		int simpleRateWidth = MIN_SIMPLE_RATE_WIDTH;
		int simpleRateHeight = MIN_SIMPLE_RATE_HEIGHT;

		final int NEWS_X = simpleRateWidth;
		final int NEWS_Y = 0;
		// Worked example on a 1400 by 900 desktop: news width (1400 - 430) * 0.4667 truncates to
		// 452, chart x is 882 with width 518 and height 525, account balance becomes 882x330 at y
		// 195, and neither correction below fires.
		int newsWidth = (int) ((PANEL_WIDTH - simpleRateWidth) * NEWS_WIDTH_RATIO);
		int newsHeight = simpleRateHeight;

		final int CHART_X = simpleRateWidth + newsWidth;
		final int CHART_Y = 0;
		int chartWidth = PANEL_WIDTH - simpleRateWidth - newsWidth;
		int chartHeight = (int) (PANEL_HEIGHT * CHART_HEIGHT_RATIO);

		final int ACCOUNT_BALANCE_X = 0;
		final int ACCOUNT_BALANCE_Y = simpleRateHeight;
		// The account balance width is the space left of the chart but at least 555. On a 650 wide
		// desktop news is 102 and chart 118, the balance is raised to 555, which exceeds 532, so
		// the chart width becomes 95 while CHART_X stays at 532. Its height reaches down to the
		// chart bottom but is at least 175.
		int accountBalanceWidth = Math.max(PANEL_WIDTH - chartWidth, MIN_ACCOUNT_BALANCE_WIDTH);
		int accountBalanceHeight = Math.max(chartHeight - simpleRateHeight, MIN_ACCOUNT_BALANCE_HEIGHT);

		// change location and/or dimension again.
		if (accountBalanceWidth > simpleRateWidth + newsWidth) {
			// if account balance width exceeds the simple rate and news width
			chartWidth = PANEL_WIDTH - accountBalanceWidth;
		}

		// At 600 pixels tall the chart height is 350 but 195 + 175 = 370, so the chart grows to
		// 370 and the bottom band starts at 370 instead.
		if (simpleRateHeight + accountBalanceHeight > chartHeight) {
			chartHeight = simpleRateHeight + accountBalanceHeight;
		}

		final int TRADE_INFO_X = 0;
		final int TRADE_INFO_Y = chartHeight;
		// The tabbed trade info spans the full width below the chart; the separated open position
		// and record frames share that same band.
		int tradeInfoWidth = PANEL_WIDTH;
		int tradeInfoHeight = PANEL_HEIGHT - chartHeight;

		final int OPEN_POSITION_X = 0;
		final int OPEN_POSITION_Y = chartHeight;
		// Open position takes 62.5 percent of the width and record the rest, but record is never
		// narrower than 500.
		int openPositionWidth = (int) (PANEL_WIDTH * OPEN_POSITION_WIDTH_RATIO);
		int openPositionHeight = PANEL_HEIGHT - chartHeight;

		int recordX = openPositionWidth;
		int recordY = OPEN_POSITION_Y;
		int recordWidth = Math.max(PANEL_WIDTH - openPositionWidth, MIN_RECORD_WIDTH);
		int recordHeight = openPositionHeight;

		// change location and/or dimension again.
		if (recordWidth > PANEL_WIDTH - openPositionWidth) {
			// When the 500 minimum makes record wider than the space left, record is pinned to the
			// right edge instead: at 1000 wide, open position is 625, record 500 and recordX 500.
			recordX = PANEL_WIDTH - recordWidth;
		}

		// Open position is trimmed only above 740, to the width record leaves: at 1400 wide that
		// is 1400 - 525 = 875, the same value, while at 1000 wide its 625 stays as it is.
		if (openPositionWidth > MAX_OPEN_POSITION_WIDTH) {
			openPositionWidth = PANEL_WIDTH - recordWidth;
		}

		// Both rate frames again share one rectangle, as only one is visible.
		simpleRatePanel.setBounds(new Rectangle(SIMPLE_RATE_X, SIMPLE_RATE_Y, simpleRateWidth, simpleRateHeight));
		advancedRatePanel.setBounds(new Rectangle(SIMPLE_RATE_X, SIMPLE_RATE_Y, simpleRateWidth, simpleRateHeight));

		if (isChartAvailable()) {
			if (chartFrame != null) {
				chartFrame.setBounds(new Rectangle(CHART_X, CHART_Y, chartWidth, chartHeight));
				chartFrame.tileAutomatically();
			} else {
				log.warn("Chart Internal Frame is null, cannot set bounds for it and call tileInternalFrames().");
			}
		}

		// This method does not position the trade, order, liquidation or lsk account balance
		// frames; they keep their current bounds.
		accountBalancePanel.setBounds(new Rectangle(ACCOUNT_BALANCE_X, ACCOUNT_BALANCE_Y, accountBalanceWidth, accountBalanceHeight));
		newsPanel.setBounds(new Rectangle(NEWS_X, NEWS_Y, newsWidth, newsHeight));
		openPositionPanel.setBounds(new Rectangle(OPEN_POSITION_X, OPEN_POSITION_Y, openPositionWidth, openPositionHeight));
		recordPanel.setBounds(new Rectangle(recordX, recordY, recordWidth, recordHeight));
		tradeInfoPanel.setBounds(new Rectangle(TRADE_INFO_X, TRADE_INFO_Y, tradeInfoWidth, tradeInfoHeight));

		// The visibility part matches layoutTiledWindows, except that the separated mode shows
		// open position with record, and writes the record flag instead of the order, trade and
		// liquidation ones.
		if (setVisible) {
			UserSettingVo userSetting = session.getUserSetting();

			// rate window
			applyRateWindowVisibility(userSetting);

			getAccountBalancePanel().setVisible(true);
			deiconifyFrame(getAccountBalancePanel());
			userSetting.setComponentVisibility("window.visibility.account.info", true);

			getNewsPanel().setVisible(true);
			deiconifyFrame(getNewsPanel());
			userSetting.setComponentVisibility("window.visibility.news", true);

			if (chartFrame != null) {
				chartFrame.setVisible(true);
				deiconifyFrame(chartFrame);
			}

			// The chart flag is written as visible even when no chart frame exists.
			userSetting.setComponentVisibility("window.visibility.chart", true);

			if ("TABBED".equals(session.getUserSetting().getTradeInfoWindow())) {
				getTabbedTradeInfoPanel().setVisible(true);
				deiconifyFrame(getTabbedTradeInfoPanel());
				userSetting.setComponentVisibility("window.visibility.tabbed.trade.info", true);

				getOpenPositionPanel().setVisible(false);
				userSetting.setComponentVisibility("window.visibility.open.position", false);

				getRecordPanel().setVisible(false);
				userSetting.setComponentVisibility("window.visibility.record", false);
			} else {
				getTabbedTradeInfoPanel().setVisible(false);
				userSetting.setComponentVisibility("window.visibility.tabbed.trade.info", false);

				getOpenPositionPanel().setVisible(true);
				deiconifyFrame(getOpenPositionPanel());
				userSetting.setComponentVisibility("window.visibility.open.position", true);

				getRecordPanel().setVisible(true);
				deiconifyFrame(getRecordPanel());
				userSetting.setComponentVisibility("window.visibility.record", true);
			}
		}
	}

	/**
	 * Shows and deiconifies the rate window named in the settings ("SIMPLE", any other value
	 * meaning advanced), hides the other and records both flags. The mode is read from the
	 * session's settings; the parameter only receives the flags.
	 */
	protected void applyRateWindowVisibility(UserSettingVo userSetting) {
		if ("SIMPLE".equals(session.getUserSetting().getRateWindow())) {
			getSimpleRatePanel().setVisible(true);
			deiconifyFrame(getSimpleRatePanel());
			userSetting.setComponentVisibility("window.visibility.simple.rate", true);

			getAdvancedRatePanel().setVisible(false);
			userSetting.setComponentVisibility("window.visibility.advanced.rate", false);
		} else {
			getSimpleRatePanel().setVisible(false);
			userSetting.setComponentVisibility("window.visibility.simple.rate", false);

			getAdvancedRatePanel().setVisible(true);
			deiconifyFrame(getAdvancedRatePanel());
			userSetting.setComponentVisibility("window.visibility.advanced.rate", true);
		}
	}

	/**
	 * Trade, order and liquidation frames are created once and added to the desktop by
	 * getDesktopPane; only the layout with tiled windows positions them.
	 */
	private TradeFrame getTradePanel() {
		if (tradePanel == null) {
			tradePanel = new TradeFrame(this, messages, stationSettings, session, stringParam1, shortParam, stringParam2, stringParam3, stringParam4);
			tradePanel.setLocale(getLocale());
		}
		return tradePanel;
	}

	private OrderFrame getOrderPanel() {
		if (orderPanel == null) {
			orderPanel = new OrderFrame(this, messages, stationConfig, stationSettings, dataProvider, session, stringParam1, shortParam, stringParam2, stringParam3, stringParam4);
			orderPanel.setLocale(getLocale());
		}
		return orderPanel;
	}

	private LiquidationFrame getLiquidationWindow() {
		if (liquidationPanel == null) {
			liquidationPanel = new LiquidationFrame(this, messages, stationSettings, session, stringParam1, shortParam, stringParam2, stringParam3, stringParam4);
			liquidationPanel.setLocale(getLocale());
		}
		return liquidationPanel;
	}

	/**
	 * The record frame is part of the separated trade info mode and is saved and restored with the
	 * other always-present frames.
	 */
	protected RecordFrame getRecordPanel() {
		if (recordPanel == null) {
			recordPanel = new RecordFrame(this, messages, stationConfig, stationSettings, dataProvider, session, stringParam1, shortParam, stringParam2, stringParam3, stringParam4);
			recordPanel.setLocale(getLocale());
		}
		return recordPanel;
	}

	private NewsFrame getNewsPanel() {
		if (newsPanel == null) {
			newsPanel = new NewsFrame(this, messages, session);
			newsPanel.setLocale(getLocale());
		}
		return newsPanel;
	}

	/**
	 * Writes the bounds of the seven frames that are always restored, plus the chart bounds and
	 * chart settings when a chart frame exists, then persists through the session. Visibility is
	 * recorded only while connection.getStatus(2) is true. Trade, order, liquidation and lsk
	 * balance bounds are not written here.
	 */
	private void saveWindowLayout() {
		UserSettingVo userSetting = session.getUserSetting();
		userSetting.setComponentLocation("window.location.advanced.rate", advancedRatePanel.getBounds());
		userSetting.setComponentLocation("window.location.simple.rate", simpleRatePanel.getBounds());
		userSetting.setComponentLocation("window.location.account.balance", accountBalancePanel.getBounds());
		userSetting.setComponentLocation("window.location.news", newsPanel.getBounds());
		userSetting.setComponentLocation("window.location.tabbed.trade.info", tradeInfoPanel.getBounds());
		userSetting.setComponentLocation("window.location.open.position", openPositionPanel.getBounds());
		userSetting.setComponentLocation("window.location.record", recordPanel.getBounds());

		if (isChartAvailable()) {
			if (chartFrame != null) {
				userSetting.setComponentLocation("window.location.chart", chartFrame.getBounds());
				userSetting.setChartSettings(chartFactory.getChartSettings());
			} else {
				log.warn("Chart Internal Frame is null, cannot save chart settings (charts' bounds).");
			}
		}

		// Without a connection update yet, or with flag 2 off, only the bounds above are saved and
		// the stored visibility flags stay as they were.
		if (connection != null && connection.getStatus(2)) {
			userSetting.setComponentVisibility("window.visibility.advanced.rate", advancedRatePanel.isVisible());
			userSetting.setComponentVisibility("window.visibility.simple.rate", simpleRatePanel.isVisible());
			userSetting.setComponentVisibility("window.visibility.account.info", accountBalancePanel.isVisible());
			userSetting.setComponentVisibility("window.visibility.news", newsPanel.isVisible());
			userSetting.setComponentVisibility("window.visibility.tabbed.trade.info", tradeInfoPanel.isVisible());
			userSetting.setComponentVisibility("window.visibility.open.position", openPositionPanel.isVisible());
			userSetting.setComponentVisibility("window.visibility.record", recordPanel.isVisible());
			if (isChartAvailable()) {
				if (chartFrame != null) {
					userSetting.setComponentVisibility("window.visibility.chart", chartFrame.isVisible());
				} else {
					log.warn("Chart Internal Frame is null, cannot save chart settings (charts' visibility).");
				}
			}
		}

		session.saveUserSettings();
	}

	/**
	 * Central status dispatcher. The first block always runs: it stores the connection, updates
	 * marginOutEnabled, connects the chart on status 2 or disconnects it on 46, 14 or 13, and
	 * updates isCustomerUser. The else-if chain below then handles at most one case, tested in
	 * order: duplicate login first, then specific status codes, then single flags from
	 * getStatus(int).
	 */
	@Override
	public void onConnectionChanged(final ConnectionVo conn) {
		connection = conn;
		marginOutEnabled = conn.getStatus(2);

		// getStatus() gives the current status code, while getStatus(n) is a boolean check for
		// code n; both kinds are used below.
		final int status = conn.getStatus();

		// On status 2 the open position notice follows the chart connect; both schedule their UI
		// work on the event thread.
		if (status == 2) {
			connectChart();
			showOpenPositionNotice();
		} else if (status == 46 || status == 14 || status == 13) {
			disconnectChart();
		}

		if (connection != null) {
			if ("A".equals(connection.getUserType())) {
				isCustomerUser = false;
			} else if ("C".equals(connection.getUserType())) {
				isCustomerUser = true;
			}
		}

		// A duplicate login takes precedence over every status code: on the event thread the chart
		// is dropped, message.00002 shown, the layout saved and the process ended.
		if (conn.isDuplicateLogin()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					disconnectChart();

					String key = "message.00002";
					String msg = messages.getMessage(key, getLocale());
					JOptionPane.showMessageDialog(frame, msg);
					saveWindowLayout();
					dispose();
					System.exit(0);
				}
			});
		} else if (status == 173) {
			// Statuses 173 and 175 open the forced password dialog with fixed type "L" or "T" only
			// once code 122 is reported. A background thread polls every 100 ms with no time
			// limit, ignores interrupts, then hands the dialog to the event thread.
			new Thread(new Runnable() {
				public void run() {
					while (!conn.getStatus(122)) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							ChangePasswordDialog dialog = createPreferencesDialog();
							dialog.setFixedType(true, "L");
							dialog.setVisible(true);
						}
					});
				}
			}).start();
		} else if (status == 175) {
			new Thread(new Runnable() {
				public void run() {
					while (!conn.getStatus(122)) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							ChangePasswordDialog dialog = createPreferencesDialog();
							dialog.setFixedType(true, "T");
							dialog.setVisible(true);
						}
					});
				}
			}).start();
		} else if (status == 161) {
			// Status 161 shows an agreement depending on user type and station settings: "C" users
			// get the client agreement when enabled, "A" users the agent agreement when enabled,
			// and any other user type gets nothing.
			String userRole = session.getUserType();
			if (userRole.equals("C")) {
				if (stationSettings.isClientAgreementEnabled()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							String serverDisplayName = session.getServerDisplayName();
							String userId = session.getUserCode();
							String sessionId = getUnknownSessionId();
							String keyBase = "logging.agreement.display";
							String[] args = new String[] {};
							TradeLogger.getInstance().log(serverDisplayName, userId, LogMessageVo.LogMessageType.USR_ACTION, sessionId, keyBase, args);
							// For one product type a notice panel replaces the wizard. The dialog
							// has a single default button whose result equals YES_OPTION, so
							// pressing it logs the user out; closing the dialog another way
							// returns CLOSED_OPTION and keeps the session.
							if (stationSettings.getProductType() == ProductType.HBL_HANTEC_BULLION_LIMITED) {
								String message = messages.getMessage("client.agreement.hbl.notice", getLocale());
								if (JOptionPane.showOptionDialog(frame, new NoticePanel(message), "", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null) == JOptionPane.YES_OPTION) {
									session.logoutAndDisconnect();
								}
							} else {
								AgreementWizardDialog clientAgr = new AgreementWizardDialog(frame, stationSettings, messages, session);
								clientAgr.setLocale(session.getLocale());
								clientAgr.setVisible(true);
							}
						}
					});
				}
			} else if (userRole.equals("A")) {
				if (stationSettings.isAgentAgreementEnabled()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							String serverDisplayName = session.getServerDisplayName();
							String userId = session.getUserCode();
							String sessionId = getUnknownSessionId();
							String keyBase = "logging.agreement.display";
							String[] args = new String[] {};
							TradeLogger.getInstance().log(serverDisplayName, userId, LogMessageVo.LogMessageType.USR_ACTION, sessionId, keyBase, args);
							AgreementDialog agreement = new AgreementDialog(frame, stationSettings, messages, session);
							agreement.setLocale(session.getLocale());
							agreement.setVisible(true);
						}
					});
				}
			}
		} else if (status == 166 || status == 167 || status == 168 || status == 169) {
			// All four novation codes are handled in showNovationNotice, which decides per code
			// whether the process exits.
			showNovationNotice(status);
		} else if (status == 146) {
			// Status 146 is handled on the calling thread: log it, show message.00035 with the
			// code, then close the connection only; the process keeps running.
			logTimeoutAction(status);
			String message = messages.getMessage("message.00035", new Object[] { 146 }, getLocale());
			JOptionPane.showMessageDialog(frame, message);
			session.closeConnection();
		} else if (status == 16 || status == 124 || status == 145 || status == 126 || status == 127 || status == 128 || status == 129 || status == 130 || status == 131 || status == 132
				|| status == 133 || status == 134 || status == 135 || status == 136 || status == 137 || status == 138 || status == 139 || status == 140 || status == 141 || status == 142
				|| status == 143 || status == 196 || status == 200) {
			// Each listed code ends the application: logTimeoutAction records its label, then on
			// the event thread the chart is dropped, message.00036 shows the code, the layout is
			// saved and the process exits.
			logTimeoutAction(status);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					disconnectChart();

					String key = "message.00036";
					String message = messages.getMessage(key, new Object[] { status }, getLocale());
					JOptionPane.showMessageDialog(frame, message);
					saveWindowLayout();
					dispose();
					System.exit(0);
				}
			});
		} else if (conn.getStatus(6)) {
			// Flag 6 offers the update and exits whatever the user answers; the prompt and the
			// save run on the calling thread before exit.
			runUpdater();
			saveWindowLayout();
			dispose();
			System.exit(0);
		} else if (conn.getStatus(13)) {
			// With flag 13 set the process exits only if flag 1 is also set; otherwise nothing
			// happens and the later branches are skipped.
			if (conn.getStatus(1)) {
				saveWindowLayout();
				System.exit(0);
			}
		} else if (conn.getStatus(3) && !conn.getStatus(13)) {
			String message = messages.getMessage("message.00003", getLocale());
			JOptionPane.showMessageDialog(frame, message);
		} else if (conn.getStatus(12)) {
			// Flag 12 enables every menu when flag 2 is also set; otherwise only the login item of
			// the system menu is turned off.
			if (conn.getStatus(2)) {
				setMenusEnabled(true);
			} else {
				mainMenu.setLoginEnabled(false);
			}
		} else if (conn.getStatus(14)) {
			// Flag 14 matters only together with flag 8: exit when flag 1 is set as well,
			// otherwise disable the menus and hide the windows.
			if (conn.getStatus(8)) {
				if (conn.getStatus(1)) {
					saveWindowLayout();
					System.exit(0);
				} else {
					setMenusEnabled(false);
				}
			}
		} else if (conn.getStatus(1)) {
			// Last case: flag 1 alone saves the layout and exits.
			saveWindowLayout();
			System.exit(0);
		}
	}

	/**
	 * Every system parameter update passes through here. Only "Cur_dt" changes the title: its
	 * value must parse with DATE_FORMATS before it is stored, otherwise the parse error is logged
	 * and the previous date stays. The title is refreshed in both cases, and each update is also
	 * passed to loadCampaignInfo.
	 */
	@Override
	public void onSystemParam(SystemParamVo sysParam) {
		if ("Cur_dt".equals(sysParam.getName())) {
			try {
				// The value is read back from the session, not taken from the event argument, and
				// a missing parameter leaves the date unchanged.
				SystemParamVo systemParam = session.getSystemParam("Cur_dt");
				if (systemParam != null) {
					DateUtils.parseDate(systemParam.getVal(), DATE_FORMATS);
					currentDate = systemParam.getVal();
					currentDate = currentDate.replaceAll("/", "-");
				}
			} catch (ParseException e) {
				log.error(e, e);
			}
			setTitle(messages.getMessage(getAppNameKey(), new Object[] { "4.20.176", currentDate }, getLocale()));
		}
		loadCampaignInfo(sysParam);
	}

	/**
	 * A new campaign replaces the old one each time "Edm_01" arrives; the campaign id is fixed and
	 * the parameter value serves as the service url.
	 */
	private void loadCampaignInfo(SystemParamVo sysParam) {
		if ("Edm_01".equals(sysParam.getName())) {
			campaignInfo = new CampaignInfo("R001", session.getSystemParam("Edm_01"));
		}
	}

	private AccountBalanceFrame getAccountBalancePanel() {
		if (accountBalancePanel == null) {
			accountBalancePanel = new AccountBalanceFrame(this, messages, stationSettings, session, clientRegistry, instrumentRegistry, balanceRegistry);
			accountBalancePanel.setLocale(getLocale());
		}
		return accountBalancePanel;
	}

	/**
	 * Runs on the event thread. Enabling restores each window's visibility from its saved flag,
	 * choosing the rate and trade info frames by the mode in the settings; disabling hides the
	 * same set. Trade, order, liquidation and lsk balance frames are touched by neither branch,
	 * and the help menu is never disabled.
	 */
	private void setMenusEnabled(final boolean enabled) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mainMenu.setMenuEnabled(enabled);
				userMenu.getMenu().setEnabled(enabled);
				chartMenu.getMenu().setEnabled(enabled);
				toolsMenu.getMenu().setEnabled(enabled);
				if (enabled) {
					UserSettingVo userSetting = session.getUserSetting();

					userMenu.setCustomerUser(isCustomerUser);
					applyRateVisibility(userSetting);
					getAccountBalancePanel().setVisible(userSetting.getComponentVisibility("window.visibility.account.info"));
					getNewsPanel().setVisible(userSetting.getComponentVisibility("window.visibility.news"));
					if (isChartAvailable()) {
						// the chart frame is shown when the chart station connects
					}

					if ("TABBED".equals(session.getUserSetting().getTradeInfoWindow())) {
						getTabbedTradeInfoPanel().setVisible(userSetting.getComponentVisibility("window.visibility.tabbed.trade.info"));
					} else {
						getOpenPositionPanel().setVisible(userSetting.getComponentVisibility("window.visibility.open.position"));
						getRecordPanel().setVisible(userSetting.getComponentVisibility("window.visibility.record"));
					}
				} else {
					getSimpleRatePanel().setVisible(false);
					getAdvancedRatePanel().setVisible(false);
					getAccountBalancePanel().setVisible(false);
					getNewsPanel().setVisible(false);
					getTabbedTradeInfoPanel().setVisible(false);
					getOpenPositionPanel().setVisible(false);
					getRecordPanel().setVisible(false);
				}
			}
		});
	}

	/**
	 * Only the frame of the current rate mode is set from its flag; the other frame keeps whatever
	 * visibility it has.
	 */
	protected void applyRateVisibility(UserSettingVo userSetting) {
		// rate window
		if ("SIMPLE".equals(session.getUserSetting().getRateWindow())) {
			getSimpleRatePanel().setVisible(userSetting.getComponentVisibility("window.visibility.simple.rate"));
		} else {
			getAdvancedRatePanel().setVisible(userSetting.getComponentVisibility("window.visibility.advanced.rate"));
		}
	}

	/**
	 * Queues broadcasts whose language equals the frame locale written as language_country, for
	 * example en_US; when either part is blank the comparison string is empty. The action argument
	 * is not used. Queued texts are shown later by showPendingMessages, and the method is
	 * synchronized so concurrent callbacks add one at a time.
	 */
	@Override
	public synchronized void onBroadcastMsg(BroadcastMsgVo broadcastMsg, String action) {
		if (broadcastMsg != null && broadcastMsg.getLang() != null) {
			// match broadcast language to current locale
			String langCode = getLocale().getLanguage();
			String countryCode = getLocale().getCountry();

			String localeStr = "";
			if (StringUtils.isNotBlank(langCode) && StringUtils.isNotBlank(countryCode)) {
				localeStr = new StringBuilder(langCode).append("_").append(countryCode).toString();
			}

			if (broadcastMsg.getLang().equals(localeStr)) {
				// queue display
				messageQueue.add(broadcastMsg.getContent());
			}
		}
	}

	/**
	 * Stops the pending timeout, builds prompt arguments whose first element is the return code as
	 * a Short, shows the fail message for a non-zero code and the success message for zero, then
	 * releases the pending transaction in both cases.
	 */
	@Override
	public void onBtResponse(BaseMsg1 msg) {
		PendingTransactionHandler.cancelTimeout();
		Object[] params = PendingTransactionHandler.buildPromptArgs(msg, messages.getMessage("code.prompt.bt", getLocale()));
		if (((Short) params[0]).shortValue() != 0) {
			showMessage("code.prompt.bt.fail", params);
		} else {
			showMessage("code.prompt.bt.success", params);
		}
		PendingTransactionHandler.release();
	}

	/**
	 * Reports failed trades to the user who created them: only ADD or UPDATE, only with connection
	 * flag 2, an active trade and a matching creator. A zero return code shows nothing. Codes 110
	 * to 112, 521 to 523, 304, 314 and 315 have their own prompts with prompt and reference as
	 * arguments; any other code uses code.prompt.fail with the code appended.
	 */
	@Override
	public void onTradeNotify(TradeVo trade, String action) {
		if (connection != null && trade != null) {
			if ("ADD".equals(action) || "UPDATE".equals(action)) {
				boolean loggedIn = connection.getStatus(2);
				// A missing active flag counts as inactive, so such a trade produces no message.
				boolean isEffective = nullToFalse(trade.getIsActive());
				String userId = connection.getUserCode();
				String tradeUserId = trade.getCrtUsr();
				if (loggedIn && isEffective && userId.equals(tradeUserId)) {
					String prompt = messages.getMessage("code.prompt.trade", getLocale());
					Long ref = trade.getRef();
					// Result code
					Short rtnCode = trade.getRtnCode();
					if (rtnCode.shortValue() != 0) {
						Object[] params = new Object[] { prompt, ref.toString() };

						if (110 == rtnCode.shortValue()) {
							showMessage(PromptKeys.code110(), params);
						} else if (111 == rtnCode.shortValue()) {
							showMessage(PromptKeys.code111(), params);
						} else if (112 == rtnCode.shortValue()) {
							showMessage(PromptKeys.code112(), params);
						}

						else if (521 == rtnCode.shortValue()) {
							showMessage("code.prompt.521", params);
						} else if (522 == rtnCode.shortValue()) {
							showMessage("code.prompt.522", params);
						} else if (523 == rtnCode.shortValue()) {
							showMessage("code.prompt.523", params);
						}

						else if (304 == rtnCode.shortValue()) {
							showMessage("code.prompt.304", params);
						} else if (314 == rtnCode.shortValue()) {
							showMessage("code.prompt.314", params);
						} else if (315 == rtnCode.shortValue()) {
							showMessage(PromptKeys.code315(), params);
						}

						else {
							// Fail message
							showMessage("code.prompt.fail", prompt, ref.toString(), rtnCode.toString());
						}
					}
				}
			}
		}
	}

	/**
	 * Two paths. ADD or UPDATE on the user's own active order reports non-zero codes, with
	 * dedicated prompts for 304, 314, 605, 623 and 315. The AMEND and CANCEL error actions need
	 * only connection flag 2, not a matching creator or an active flag, and pick the 605 prompt by
	 * action.
	 */
	@Override
	public void onOrderNotify(OrderVo order, String action) {

		if (connection != null && order != null && ("ADD".equals(action) || "UPDATE".equals(action))) {
			boolean loggedIn = connection.getStatus(2);
			boolean isEffective = nullToFalse(order.getIsActive());
			String userId = connection.getUserCode();
			String orderUserId = order.getCrtUsr();
			if (loggedIn && isEffective && userId.equals(orderUserId)) {

				String prompt = messages.getMessage("code.prompt.order", getLocale());
				Long ref = order.getRef();
				// Result code
				Short rtnCode = order.getRtnCode();
				if (rtnCode.shortValue() != 0) {
					if (304 == rtnCode.shortValue()) {
						showMessage("code.prompt.304", prompt, ref.toString());
					} else if (314 == rtnCode.shortValue()) {
						showMessage("code.prompt.314", prompt, ref.toString());
					} else if (605 == rtnCode.shortValue()) {
						showMessage("code.prompt.605.order.entry", prompt, ref.toString());
					} else if (623 == rtnCode.shortValue()) {
						showMessage("code.prompt.623", prompt, ref.toString());
					} else if (315 == rtnCode.shortValue()) {
						Object[] params = new Object[] { prompt, ref.toString() };
						showMessage(PromptKeys.code315(), params);
					} else {
						// Fail message
						showMessage("code.prompt.fail", prompt, ref.toString(), rtnCode.toString());
					}
				}

			}
		} else if (connection != null && order != null && ("AMEND_ORDER_WITH_ERROR".equals(action) || "CANCEL_ORDER_WITH_ERROR".equals(action)) && connection.getStatus(2)) {
			String prompt = messages.getMessage("code.prompt.order", getLocale());
			Long ref = order.getRef();
			// Result code
			Short rtnCode = order.getRtnCode();
			if (rtnCode.shortValue() != 0) {
				if (rtnCode.shortValue() == 605) {
					if ("AMEND_ORDER_WITH_ERROR".equals(action)) {
						showMessage("code.prompt.605.order.amendment", prompt, ref.toString());
					} else if ("CANCEL_ORDER_WITH_ERROR".equals(action)) {
						showMessage("code.prompt.605.order.cancel", prompt, ref.toString());
					}
				} else if (rtnCode.shortValue() == 623) {
					// A 623 error without a single reference lists the order's references instead,
					// joined with ", ", for example "11, 12, 13".
					if (ref != null) {
						showMessage("code.prompt.623", prompt, ref.toString());
					} else {
						String refString = StringUtilsJoin(", ", order.getRefs());
						showMessage("code.prompt.623", prompt, refString);
					}
				} else {
					// Fail message
					showMessage("code.prompt.fail", prompt, ref.toString(), rtnCode.toString());
				}
			}
		}
	}

	/**
	 * Returns a new currency subscription dialog on each call, localized to the frame.
	 */
	private CurrencySubscriptionDialog getOrderLinesDialog() {
		CurrencySubscriptionDialog dialog = new CurrencySubscriptionDialog(this, messages, session);
		dialog.setLocale(getLocale());
		return dialog;
	}

	/**
	 * Only records a close entry in the trade log. In this class each call is followed by
	 * System.exit, which ends the process.
	 */
	@Override
	public void dispose() {
		String serverDisplayName = session.getServerDisplayName();
		String userId = session.getUserCode();
		String sessionId = getUnknownSessionId();
		String keyBase = "logging.close.dialog";
		String[] args = new String[] { TITLE };
		TradeLogger.getInstance().log(serverDisplayName, userId, LogMessageVo.LogMessageType.USR_ACTION, sessionId, keyBase, args);
	}

	/**
	 * Appends each argument's string form with the separator between them and none after the last:
	 * ("-", 1, 2, 3) gives "1-2-3". A null array gives an empty string, and a null element appears
	 * as "null".
	 */
	private static String StringUtilsJoin(String separator, Object... args) {
		StringBuilder buffer = new StringBuilder();
		if (args != null) {
			int length = args.length;
			for (int i = 0; i < length; i++) {
				buffer.append(args[i]);
				if (i < length - 1) {
					buffer.append(separator);
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * Returns the fixed "---" passed as session id in every user-action log entry.
	 */
	private String getUnknownSessionId() {
		String unknownSessionId = "---";
		return unknownSessionId;
	}

	/**
	 * Maps each code from the exit and logout branches of onConnectionChanged to a label for the
	 * trade log; an unlisted code is logged with no arguments. The entry uses type USR_SEND and a
	 * null session id, unlike the user-action entries.
	 */
	private void logTimeoutAction(int status) {
		String serverDisplayName = session.getServerDisplayName();
		String userId = session.getUserCode();
		String keyBase = "logging.timeout";
		String[] args = new String[0];
		switch (status) {
			case 16:
				args = new String[] { "Force logout" };
				break;
			case 124:
				args = new String[] { "Gateway IP" };
				break;
			case 126:
				args = new String[] { "[Data] Active Liquidation" };
				break;
			case 127:
				args = new String[] { "[Data] Money Voucher" };
				break;
			case 128:
				args = new String[] { "[Data] Active Order" };
				break;
			case 129:
				args = new String[] { "[Data] Active Trade" };
				break;
			case 130:
				args = new String[] { "[Data] Broadcast Message" };
				break;
			case 131:
				args = new String[] { "[Data] Client" };
				break;
			case 132:
				args = new String[] { "[Data] Client Company" };
				break;
			case 133:
				args = new String[] { "[Data] Contract" };
				break;
			case 134:
				args = new String[] { "[Data] Contract Interest" };
				break;
			case 135:
				args = new String[] { "[Data] Currency" };
				break;
			case 136:
				args = new String[] { "[Data] Inactive Liquidation" };
				break;
			case 137:
				args = new String[] { "[Data] Inactive Money Voucher" };
				break;
			case 138:
				args = new String[] { "[Data] Inactive Order" };
				break;
			case 139:
				args = new String[] { "[Data] Inactive Trade" };
				break;
			case 140:
				args = new String[] { "[Data] Margin" };
				break;
			case 141:
				args = new String[] { "[Data] Open Position" };
				break;
			case 142:
				args = new String[] { "[Data] Rate" };
				break;
			case 143:
				args = new String[] { "[Data] Spread" };
				break;
			case 145:
				args = new String[] { "Login" };
				break;
			case 146:
				args = new String[] { "Logout" };
				break;
			case 196:
				args = new String[] { "[Data] Active Margin Out" };
				break;
			case 200:
				args = new String[] { "[Data] Inactive Margin Out" };
				break;
			default:
				break;
		}
		TradeLogger.getInstance().log(serverDisplayName, userId, LogMessageVo.LogMessageType.USR_SEND, null, keyBase, args);
	}

	/**
	 * True whenever a ChartStation was injected; the chart code in this class starts from this
	 * check or from a chartFrame null check.
	 */
	private boolean isChartAvailable() {
		if (chartFactory != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Chart station callback: turns create and open chart off and the technical analysis items on.
	 */
	@Override
	public synchronized void statusReady() {
		log.debug("XXX statusReady()");
		updateChartMenus(false);
		log.debug("XXX chart related menu updated");
	}

	/**
	 * Dropping the reference makes every chartFrame-guarded action a no-op, and the chart menus
	 * flip back to the unconnected state.
	 */
	@Override
	public synchronized void disconnected() {
		chartFrame = null;
		updateChartMenus(true);
	}

	/**
	 * Reports code 172 to the session, then shows the queued broadcasts; showPendingMessages does
	 * its work only the first time it is called.
	 */
	@Override
	public synchronized void closed() {
		session.updateStatus(172);

		showPendingMessages();
	}

	/**
	 * Asks whether to reconnect; only Yes calls connectChart, which repeats the whole probe and
	 * connect sequence.
	 */
	@Override
	public void connectionLost() {
		log.debug("received connectionLost() from Chart Station");

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String title = messages.getMessage("title.message", getLocale());
				String message = messages.getMessage("message.00065", getLocale());
				String okOption = messages.getMessage("option.yes", getLocale());
				String cancelOption = messages.getMessage("option.no", getLocale());
				String[] buttons = new String[] { okOption, cancelOption };
				int optionIndex = JOptionPane.showOptionDialog(frame, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, buttons, okOption);
				if (optionIndex == JOptionPane.YES_OPTION) {
					connectChart();
				}
			}
		});
	}

	/**
	 * Chart station notices use the same key-and-arguments message path as the rest of the frame.
	 */
	@Override
	public void showNotice(String key, Object... args) {
		showMessage(key, args);
	}

	/**
	 * Only UPDATE notifications received while marginOutEnabled is true produce output: a
	 * non-modal summary in the bottom right corner of the screen, followed by a MarginOutDialog
	 * for the same record.
	 */
	@Override
	public void onMarginOutNotify(final MarginOutVo marginOut, String action) {
		if (marginOutEnabled) {
			if (marginOut != null && "UPDATE".equals(action)) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						int messageType = JOptionPane.PLAIN_MESSAGE;
						String key = "general.title.notification";
						String title = messages.getMessage(key, getLocale());
						String ref = new StringBuilder().append(marginOut.getRef()).toString();
						// Amounts use grouping and two decimals: 12345.6 becomes "12,345.60".
						String pattern = "#,##0.00";
						String amount = new DecimalFormat(pattern).format(marginOut.getAmt());
						String country = "";
						if (StringUtils.isNotBlank(marginOut.getCountry())) {
							country = marginOut.getCountry();
						}
						// Address parts are joined with one space each even when blank, then
						// trimmed at the ends: country X, blank district, city Y and blank branch
						// give "X  Y" with two inner spaces.
						String district = country + " ";
						if (StringUtils.isNotBlank(marginOut.getDistrict())) {
							district = district + marginOut.getDistrict();
						}
						String city = district + " ";
						if (StringUtils.isNotBlank(marginOut.getCity())) {
							city = city + marginOut.getCity();
						}
						String branch = city + " ";
						if (StringUtils.isNotBlank(marginOut.getBranch())) {
							branch = branch + marginOut.getBranch();
						}
						branch = branch.trim();

						// Blank bank details show as "---", and line breaks in the remark become
						// <br> tags for the message template.
						String iban = "---";
						if (StringUtils.isNotBlank(marginOut.getBenIban())) {
							iban = marginOut.getBenIban();
						}
						String swift = "---";
						if (StringUtils.isNotBlank(marginOut.getBenSwift())) {
							swift = marginOut.getBenSwift();
						}
						String bankNameEn = "---";
						if (StringUtils.isNotBlank(marginOut.getIntBankName())) {
							bankNameEn = marginOut.getIntBankName();
						}
						String bankSwift = "---";
						if (StringUtils.isNotBlank(marginOut.getIntSwift())) {
							bankSwift = marginOut.getIntSwift();
						}
						String remark = "---";
						if (StringUtils.isNotBlank(marginOut.getMessage())) {
							remark = marginOut.getMessage().replaceAll("\n", "<br>");
						}

						String statusStr;
						// Statuses C, E and R have their own labels; any other value, including
						// null, uses the P label.
						if ("C".equals(marginOut.getStatus())) {
							statusStr = messages.getMessage("code.margin.out.C", getLocale());
						} else if ("E".equals(marginOut.getStatus())) {
							statusStr = messages.getMessage("code.margin.out.E", getLocale());
						} else if ("R".equals(marginOut.getStatus())) {
							statusStr = messages.getMessage("code.margin.out.R", getLocale());
						} else {
							statusStr = messages.getMessage("code.margin.out.P", getLocale());
						}

						// Argument order must match the placeholders of
						// message.margin.out.response: reference, client, beneficiary, currency,
						// amount, two bank names, account number, branch address, IBAN, SWIFT,
						// intermediary bank name and SWIFT, remark, status label.
						Object[] args = new Object[] { ref, marginOut.getCltCode(), marginOut.getBenName(), marginOut.getCcy(), amount, marginOut.getBenBankNameCh(), marginOut.getBenBankNameEn(),
								marginOut.getBenBankAccNo(), branch, iban, swift, bankNameEn, bankSwift, remark, statusStr };
						key = "message.margin.out.response";
						String message = messages.getMessage(key, args, getLocale());

						String okOption = messages.getMessage("option.ok", getLocale());
						String[] buttons = new String[] { okOption };
						JOptionPane pane = new JOptionPane(message, messageType, JOptionPane.DEFAULT_OPTION, null, buttons);
						JDialog dialog = pane.createDialog(frame, title);

						dialog.setModal(false);
						dialog.pack();
						// The dialog is packed first so its size is known, then placed flush right
						// and 50 pixels above the bottom edge of the screen.
						Rectangle rect = dialog.getBounds();
						Toolkit tkDefault = Toolkit.getDefaultToolkit();
						Dimension screenSize = tkDefault.getScreenSize();
						// bottom right corner of the screen
						dialog.setLocation((int) (screenSize.getWidth() - rect.getWidth()), (int) (screenSize.getHeight() - rect.getHeight()) - 50);

						dialog.setVisible(true);
						new MarginOutDialog(frame, messages, session, clientRegistry, marginOut).setVisible(true);
					}
				});
			}
		}
	}

	/** The user's open positions, when the login gets ready with some: the notice offers to close them. */
	private void showOpenPositionNotice() {
		// Reads the open positions from the event hub at call time; an empty list shows nothing.
		final List<OpenPositionVo> positions = EventHub.getInstance().getOpenPositions();
		if (!positions.isEmpty()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					new OpenPositionNoticeDialog(frame, messages, stationConfig, stationSettings, session, positions).setVisible(true);
				}
			});
		}
	}

	/**
	 * First call only: on the event thread each queued non-blank broadcast is shown as a modal
	 * message in arrival order, then the target client check runs. Later calls, from closed() or
	 * from chart connect failures, do nothing, so broadcasts queued after that stay in the queue.
	 */
	private synchronized void showPendingMessages() {
		if (!logoutScheduled) {
			// runs only once
			logoutScheduled = true;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					while (!messageQueue.isEmpty()) {
						String message = (String) messageQueue.poll();
						if (StringUtils.isNotBlank(message)) {
							JOptionPane.showMessageDialog(frame, message);
						}
					}
					checkTargetClient();
				}
			});
		}
	}

	/**
	 * Only a campaign holding a non-blank service url leads to the remote check.
	 */
	private void checkTargetClient() {
		if (campaignInfo != null && campaignInfo.isEnabled()) {
			requestTargetClient();
		}
	}

	/**
	 * Creates a Hessian proxy for ClientService at the campaign url and asks whether this user is
	 * a target, passing user code, campaign id and language_country. It runs on the event thread,
	 * so the window waits for the reply; a positive answer opens a modal dialog with the returned
	 * title, message and url.
	 */
	private void requestTargetClient() {
		HessianProxyFactoryBean proxyFactory = new HessianProxyFactoryBean();
		proxyFactory.setServiceInterface(ClientService.class);
		proxyFactory.setServiceUrl(campaignInfo.getServiceUrl());
		proxyFactory.afterPropertiesSet();
		ClientService clientService = (ClientService) proxyFactory.getObject();
		String userCode = session.getUserCode();
		String campaignId = campaignInfo.getCampaignId();
		String lang = new StringBuilder(session.getLocale().getLanguage()).append("_").append(session.getLocale().getCountry()).toString();
		log.info(String.format("REQ.getTargetClient(): [CampaignId=%s]: cltCode = %s, lang = %s", campaignId, userCode, lang));
		ClientServiceVo clientService2 = clientService.getTargetClient(userCode, campaignId, lang);
		log.info(new StringBuilder("RES.getTargetClient(): ").append(clientService2).toString());

		if (clientService2 != null && clientService2.isTarget()) {
			TargetClientDialog dialog = new TargetClientDialog(this, messages, session, clientService2.getTitle(), clientService2.getMessage(), clientService2.getUrl(), clientService, userCode,
					campaignId);
			dialog.setResizable(false);
			dialog.setModal(true);
			dialog.setVisible(true);
		}
	}

	/**
	 * true means no chart is connected: create and open chart on, technical analysis items off;
	 * false is the reverse.
	 */
	private synchronized void updateChartMenus(final boolean value) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				chartMenu.setCreateChartEnabled(value);
				chartMenu.setOpenChartEnabled(value);
				toolsMenu.setTechnicalAnalysisEnabled(!value);
				toolsMenu.setTechnicalAnalysisUpdateEnabled(!value);
			}
		});
	}

	/**
	 * On the event thread the chart frame is removed from the desktop and the station
	 * disconnected; the chartFrame field itself is cleared in disconnected().
	 */
	private void disconnectChart() {
		if (isChartAvailable()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (chartFrame != null) {
						log.debug("Chart Station disconnecting ...");
						desktopPane.remove(chartFrame);
						chartFactory.disconnect();
						desktopPane.repaint();
						log.debug("Chart Station disconnected.");
					}
				}
			});
		}
	}

	/**
	 * 167 shows its message, starts the launcher minimized through cmd.exe, then exits even when
	 * starting failed. 166 does the same launch but keeps the client running. 168 and 169 show
	 * their message and exit. The launcher path comes from LauncherUtils for the current user.
	 */
	private void showNovationNotice(final int status) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (status == 167) {
					String message = messages.getMessage("message.novation.notify.open.with.close", getLocale());
					JOptionPane.showMessageDialog(frame, message);
					try {
						StringBuilder sb = new StringBuilder();
						String path = LauncherUtils.getLauncherPath(stationSettings, session.getUserCode());
						sb.append("cmd.exe /c start /min ").append(path);
						String cmdLine = sb.toString();
						Runtime.getRuntime().exec(cmdLine);
					} catch (IOException exception) {
						String message1 = messages.getMessage("message.novation.failed", getLocale());
						JOptionPane.showMessageDialog(frame, message1);
					}
					System.exit(0);
				} else if (status == 166) {
					String message = messages.getMessage("message.novation.notify.open.without.close", getLocale());
					JOptionPane.showMessageDialog(frame, message);
					try {
						StringBuilder sb = new StringBuilder();
						String path = LauncherUtils.getLauncherPath(stationSettings, session.getUserCode());
						sb.append("cmd.exe /c start /min ").append(path);
						String cmdLine = sb.toString();
						Runtime.getRuntime().exec(cmdLine);
					} catch (IOException exception) {
						String message1 = messages.getMessage("message.novation.failed", getLocale());
						JOptionPane.showMessageDialog(frame, message1);
					}
				} else if (status == 168) {
					String message = messages.getMessage("message.novation.notify.close", getLocale());
					JOptionPane.showMessageDialog(frame, message);
					System.exit(0);
				} else if (status == 169) {
					String message = messages.getMessage("message.novation.notify.error", getLocale());
					JOptionPane.showMessageDialog(frame, message);
					System.exit(0);
				}

			}
		});
	}

	/**
	 * Asks the user; on Yes starts Updater.exe from the working directory through cmd.exe with
	 * locale, update folder and build string. A missing Updater.exe or update path shows a failure
	 * message. The caller saves and exits whatever happens here.
	 */
	private void runUpdater() {
		String message = messages.getMessage("message.00049", getLocale());
		String yes = messages.getMessage("option.yes", getLocale());
		String no = messages.getMessage("option.no", getLocale());
		String[] buttons = new String[] { yes, no };
		int result = JOptionPane.showOptionDialog(frame, message, getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, null);
		if (result == JOptionPane.YES_OPTION) {
			File updater = new File(System.getProperty("user.dir") + "/Updater.exe");
			if (updater.exists()) {
				String downloadCmdTemplate = null;
				String updateFolderPath = stationSettings.getUpdaterSetting().getUpdatePath();
				if (StringUtils.isNotBlank(updateFolderPath)) {
					// Language and country give -l and -c, for example -l zh -c TW; language alone
					// gives only -l; no language falls back to -l en.
					if (StringUtils.isNotBlank(getLocale().getLanguage()) && StringUtils.isNotBlank(getLocale().getCountry())) {
						downloadCmdTemplate = MessageFormat.format("cmd.exe /c start /min Updater.exe -l {0} -c {1} -p {2} -v {3}", getLocale().getLanguage(), getLocale().getCountry(),
								updateFolderPath, "4.20.176");
					} else if (StringUtils.isNotBlank(getLocale().getLanguage()) && StringUtils.isBlank(getLocale().getCountry())) {
						downloadCmdTemplate = MessageFormat.format("cmd.exe /c start /min Updater.exe -l {0} -p {1} -v {2}", getLocale().getLanguage(), updateFolderPath, "4.20.176");
					} else {
						downloadCmdTemplate = MessageFormat.format("cmd.exe /c start /min Updater.exe -l {0} -p {1} -v {2}", "en", updateFolderPath, "4.20.176");
					}
				} else {
					log.error("Missing update path.");
					JOptionPane.showMessageDialog(frame, "Failed to update.");
				}
				// A missing update path leaves the command null, so this check logs a missing
				// command as well.
				try {
					if (StringUtils.isNotBlank(downloadCmdTemplate)) {
						Runtime.getRuntime().exec(downloadCmdTemplate);
					} else {
						log.error("Missing update command.");
						JOptionPane.showMessageDialog(frame, "Failed to update.");
					}
				} catch (IOException e) {
					message = messages.getMessage("message.00052", getLocale());
					JOptionPane.showMessageDialog(frame, message);
					log.error(e, e);
				}
			} else {
				log.error(new StringBuilder("Missing Updater.exe. [CWD: ").append(updater).append("]").toString());
				JOptionPane.showMessageDialog(frame, "Failed to update.");
			}
		}
	}

	/**
	 * Resolves the key in the current locale when the runnable runs and shows it through
	 * SwingHelper.runOnEventThread.
	 */
	public void showMessageByKey(final String key) {
		SwingHelper.runOnEventThread(new Runnable() {
			public void run() {
				String message = messages.getMessage(key, getLocale());
				JOptionPane.showMessageDialog(frame, message);
			}
		});
	}

	/**
	 * Same path with MessageFormat arguments; callers pass return codes either as numbers or as
	 * strings, and both fill the placeholders.
	 */
	public void showMessage(final String key, final Object... args) {
		SwingHelper.runOnEventThread(new Runnable() {
			public void run() {
				String message = messages.getMessage(key, args, getLocale());
				JOptionPane.showMessageDialog(frame, message);
			}
		});
	}

	/**
	 * Shows the message after 300 ms and releases the pending transaction 120 seconds later, each
	 * through its own new single-thread scheduler.
	 */
	public void showDelayedMessage(final String key, final Object... args) {
		Executors.newSingleThreadScheduledExecutor().schedule(new Runnable() {
			public void run() {
				SwingHelper.runOnEventThread(new Runnable() {
					public void run() {
						String message = messages.getMessage(key, args, getLocale());
						JOptionPane.showMessageDialog(frame, message);
					}
				});
			}
		}, 300, TimeUnit.MILLISECONDS);
		Executors.newSingleThreadScheduledExecutor().schedule(new Runnable() {
			public void run() {
				PendingTransactionHandler.release();
			}
		}, 120, TimeUnit.SECONDS);
	}

	/**
	 * setIcon(false) can be vetoed; the veto and any other exception are ignored so the layout
	 * code continues with the next frame.
	 */
	protected void deiconifyFrame(JInternalFrame internalFrame) {
		if (internalFrame != null) {
			try {
				internalFrame.setIcon(false);
			} catch (Exception e) {
				// do nothing.
			}
		}
	}

	/**
	 * Shows, restores and selects the frame; an exception from setIcon skips the selection step.
	 */
	private void showFrame(JInternalFrame internalFrame) {
		if (internalFrame != null) {
			try {
				internalFrame.setVisible(true);
				internalFrame.setIcon(false);
				internalFrame.setSelected(true);
			} catch (Exception e) {
				// do nothing.
			}
		}
	}

	/**
	 * Null and already registered listeners are ignored.
	 */
	@Override
	public void addEventListener(WindowTypeListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	@Override
	public void removeEventListener(WindowTypeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Listeners run on the caller's thread while the list lock is held.
	 */
	@Override
	public void notifyRateWindowChanged(RateWindowType event) {
		synchronized (listeners) {
			for (WindowTypeListener listener : listeners) {
				listener.rateWindowChanged(event);
			}
		}
	}

	@Override
	public void notifyTradeInfoWindowChanged(TradeInfoWindowType event) {
		synchronized (listeners) {
			for (WindowTypeListener listener : listeners) {
				listener.tradeInfoWindowChanged(event);
			}
		}
	}

	/**
	 * Menu commands arrive as Actions enum names; valueOf throws IllegalArgumentException for any
	 * other string. Some handler names differ from what they open: SOUND calls showAboutDialog,
	 * which opens SoundDialog, and CLIENT_GROUP calls showOrderWindow, which opens
	 * ClientGroupDialog.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Actions command = Actions.valueOf(e.getActionCommand());
		switch (command) {
			case LOGIN:
				showLoginDialog();
				break;
			case LOGOUT:
				performLogout();
				break;
			case CHANGE_PASSWORD:
				showPreferences();
				break;
			case SOUND:
				showAboutDialog();
				break;
			case CHANGE_PDF_FILE_FONT:
				chooseUnicodeFont();
				break;
			case EXIT:
				exitApplication();
				break;
			case TRADITIONAL_CHINESE:
				switchToTraditionalChinese();
				break;
			case SIMPLIFIED_CHINESE:
				switchToSimplifiedChinese();
				break;
			case ENGLISH:
				switchToEnglish();
				break;
			case JAPANESE:
				switchToJapanese();
				break;
			case SIMPLE_RATES:
				switchToSimpleRates();
				break;
			case ADVANCED_RATES:
				switchToAdvancedRates();
				break;
			case TABBED_TRADE_INFO:
				switchToTabbedTradeInfo();
				break;
			case SEPERATED_TRADE_INFO:
				switchToSeparatedTradeInfo();
				break;
			case CURRENCY_SUBSCRIPTION:
				showCurrencySubscription();
				break;
			case ACCOUNT_EXECUTIVE_TREE:
				showBroadcastDialog();
				break;
			case CLIENT_GROUP:
				showOrderWindow();
				break;
			case MARGIN_OUT:
				showMarginOutDialog();
				break;
			case STATEMENT_DOWNLOAD:
				showAnalysisWindow();
				break;
			case PRICE_ALERT:
				showSettingsDialog();
				break;
			case OPEN_CHART:
				connectChart();
				break;
			case TECHNICAL_ANALYSIS:
				showTechnicalAnalysis();
				break;
			case TECHNICAL_ANALYSIS_UPDATE_OR_REMOVE:
				showUpdateOrRemoveTechnicalAnalysis();
				break;
			case DEFAULT_LAYOUT:
				resetWindowLayout();
				break;
			case CHART_CASCADE:
				cascadeChartWindows();
				break;
			case CHART_TILE_INTELLIGENTLY:
				tileChartWindows();
				break;
			case CHART_TILE_HORIZONTALLY:
				tileChartWindowsHorizontally();
				break;
			case CHART_TILE_VERTICALLY:
				tileChartWindowsVertically();
				break;
			case WINDOW_SIMPLE_RATES:
				showSimpleRatesWindow();
				break;
			case WINDOW_ADVANCED_RATES:
				showAdvancedRatesWindow();
				break;
			case WINDOW_NEWS:
				showNewsWindow();
				break;
			case WINDOW_TRADE_INFO:
				showTabbedTradeWindow();
				break;
			case WINDOW_OPEN_POSITION:
				showOpenPositionWindow();
				break;
			case WINDOW_TRADE:
				showTradeWindow();
				break;
			case WINDOW_ORDER:
				showOrderWindowAction();
				break;
			case WINDOW_LIQUIDATION:
				showLiquidationWindow();
				break;
			case WINDOW_ACCOUNT_INFO:
				showAccountInfoWindow();
				break;
			case WINDOW_CHART:
				showChartWindow();
				break;
			case WINDOW_RECORD:
				showRecordPanelAction();
				break;
			case WINDOW_ACCOUNT_BALANCE:
				showAccountBalanceLskWindow();
				break;
			case CONTACT_US:
				showContactUs();
				break;
			case ABOUT:
				openSplash();
				break;
			case HOMEPAGE_LINK:
				openHomepage();
				break;
			case ANALYSIS_REPORT_LINK:
				openAnalysisReport();
				break;
			case MARGIN_IN_OUT_LINK:
				openMarginInOut();
				break;
			case UNION_PAY_LINK:
				openUnionPay();
				break;
			case ONLINE_CUSTOMER_SERVICE_LINK:
				openOnlineService();
				break;
			default:
				break;
		}
	}

	/**
	 * Logs the menu click, then shows a new LoginDialog owned by the frame.
	 */
	private void showLoginDialog() {
		String serverDisplayName = session.getServerDisplayName();
		String userId = session.getUserCode();
		String sessionId = getUnknownSessionId();
		String keyBase = "logging.press.menu.item";
		String[] args = new String[] { "Login" };
		TradeLogger.getInstance().log(serverDisplayName, userId, LogMessageVo.LogMessageType.USR_ACTION, sessionId, keyBase, args);
		LoginDialog loginDialog = new LoginDialog(frame, session, messages);
		loginDialog.setLocale(getLocale());
		loginDialog.setVisible(true);
	}

	/**
	 * Logs the click and saves the layout before the session logout.
	 */
	private void performLogout() {
		String serverDisplayName = session.getServerDisplayName();
		String userId = session.getUserCode();
		String sessionId = getUnknownSessionId();
		String keyBase = "logging.press.menu.item";
		String[] args = new String[] { "Logout" };
		TradeLogger.getInstance().log(serverDisplayName, userId, LogMessageVo.LogMessageType.USR_ACTION, sessionId, keyBase, args);
		saveWindowLayout();
		session.logout();
	}

	private void showPreferences() {
		createPreferencesDialog().setVisible(true);
	}

	private void switchToTraditionalChinese() {
		session.setLocale(Locales.TRADITIONAL_CHINESE);
	}

	private void switchToSimplifiedChinese() {
		session.setLocale(Locales.SIMPLIFIED_CHINESE);
	}

	private void switchToEnglish() {
		session.setLocale(Locales.ENGLISH);
	}

	private void switchToJapanese() {
		session.setLocale(Locales.JAPANESE);
	}

	private void showAboutDialog() {
		new SoundDialog(this, messages, session).setVisible(true);
	}

	/**
	 * Starts in the saved font path or the default one; only an approved choice replaces the path
	 * stored in the user settings.
	 */
	private void chooseUnicodeFont() {
		String unicodeFontPath = session.getUserSetting().getUnicodeFontPath();
		if (StringUtils.isBlank(unicodeFontPath)) {
			unicodeFontPath = ColorTheme.getDefaultUnicodeFontPath();
		}
		JFileChooser fileChooser = ColorTheme.createFileChooser(getLocale(), unicodeFontPath);

		int state = fileChooser.showDialog(frame, "Select");
		if (state == JFileChooser.APPROVE_OPTION) {
			String fontPath = fileChooser.getSelectedFile().getAbsolutePath();
			session.getUserSetting().setUnicodeFontPath(fontPath);
			log.debug(new StringBuilder("Using font from: ").append(fontPath).toString());
		} else {
			log.debug(new StringBuilder("User select non-approve option [").append(state).append("].").toString());
		}
	}

	/**
	 * Same sequence as the window close button: log, then logout and disconnect without exiting
	 * here.
	 */
	private void exitApplication() {
		String serverDisplayName = session.getServerDisplayName();
		String userId = session.getUserCode();
		String sessionId = getUnknownSessionId();
		String keyBase = "logging.press.menu.item";
		String[] args = new String[] { "Exit" };
		TradeLogger.getInstance().log(serverDisplayName, userId, LogMessageVo.LogMessageType.USR_ACTION, sessionId, keyBase, args);
		session.logoutAndDisconnect();
	}

	/**
	 * Listeners hear about the new mode before the settings and frames change.
	 */
	protected void switchToSimpleRates() {
		notifyRateWindowChanged(RateWindowType.SIMPLE);
		session.getUserSetting().setRateWindow("SIMPLE");
		getSimpleRatePanel().setVisible(true);
		getAdvancedRatePanel().setVisible(false);
		session.getUserSetting().setComponentVisibility("window.visibility.simple.rate", true);
		session.getUserSetting().setComponentVisibility("window.visibility.advanced.rate", false);
	}

	protected void switchToAdvancedRates() {
		notifyRateWindowChanged(RateWindowType.ADVANCED);
		session.getUserSetting().setRateWindow("ADVANCED");
		getSimpleRatePanel().setVisible(false);
		getAdvancedRatePanel().setVisible(true);
		session.getUserSetting().setComponentVisibility("window.visibility.simple.rate", false);
		session.getUserSetting().setComponentVisibility("window.visibility.advanced.rate", true);
	}

	/**
	 * Relayouts without forcing visibility, so the frames toggled just above keep the states set
	 * here.
	 */
	private void switchToTabbedTradeInfo() {
		notifyTradeInfoWindowChanged(TradeInfoWindowType.TABBED);
		session.getUserSetting().setTradeInfoWindow("TABBED");
		getTabbedTradeInfoPanel().setVisible(true);
		getOpenPositionPanel().setVisible(false);
		getRecordPanel().setVisible(false);
		session.getUserSetting().setComponentVisibility("window.visibility.tabbed.trade.info", true);
		session.getUserSetting().setComponentVisibility("window.visibility.open.position", false);
		session.getUserSetting().setComponentVisibility("window.visibility.record", false);

		layoutWindows(false);
	}

	private void switchToSeparatedTradeInfo() {
		notifyTradeInfoWindowChanged(TradeInfoWindowType.SEPARATED);
		session.getUserSetting().setTradeInfoWindow("SEPARATED");
		getTabbedTradeInfoPanel().setVisible(false);
		getOpenPositionPanel().setVisible(true);
		getRecordPanel().setVisible(true);
		session.getUserSetting().setComponentVisibility("window.visibility.tabbed.trade.info", false);
		session.getUserSetting().setComponentVisibility("window.visibility.open.position", true);
		session.getUserSetting().setComponentVisibility("window.visibility.record", true);

		layoutWindows(false);
	}

	private void showCurrencySubscription() {
		getOrderLinesDialog().setVisible(true);
	}

	/**
	 * Opens only while status 177 is not set, and sets it before showing the dialog, so repeated
	 * menu clicks while it stays set do nothing.
	 */
	private void showBroadcastDialog() {
		if (connection != null && !connection.getStatus(177)) {
			session.updateStatus(177);
			AccountExecutiveTreeDialog dialog = new AccountExecutiveTreeDialog(this, messages, session);
			dialog.setLocale(getLocale());
			dialog.setVisible(true);
		}
	}

	private void showOrderWindow() {
		// Opens the dialog in ADD mode with no group and a listener that does nothing on save.
		ClientGroupDialog dialog = new ClientGroupDialog(this, messages, session, clientRegistry, null, ClientGroupDialog.Mode.ADD, new DialogListener() { public void onSaved() { } });
		dialog.setLocale(getLocale());
		dialog.setVisible(true);
	}

	/**
	 * Passes any pending margin-out of the current client. The settings decide between the
	 * combined margin in and out dialog and the withdrawal-only one; both share the
	 * MarginOutDialog2 type.
	 */
	private void showMarginOutDialog() {
		MarginOutDialog2 dialog = null;
		MarginOutVo pending = MarginOutCache.getInstance().findPendingByClient(session.getClientCode());
		if (stationSettings.isMarginInOutEnabled()) {
			dialog = new MarginInOutDialog(this, messages, stationSettings, session, clientRegistry, instrumentRegistry, pending);
		} else {
			dialog = new FundWithdrawalDialog(this, messages, stationSettings, session, clientRegistry, instrumentRegistry, pending);
		}
		dialog.setLocale(getLocale());
		dialog.setVisible(true);
	}

	private void showAnalysisWindow() {
		// The statement dialog receives the current connection, which is still null before the
		// first status update.
		StatementDownloadDialog dialog = new StatementDownloadDialog(this, stationSettings, messages, session, connection);
		dialog.setLocale(getLocale());
		dialog.setVisible(true);
	}

	/**
	 * Connects the chart station when one is injected: reports code 170, then on the event thread
	 * prepares chart settings, probes the chart engine with a heartbeat call and, only if a reply
	 * comes back, opens the chart frame and wires it into the menus, side panel, rate frames and
	 * desktop. Any exception reports code 171, restores the chart menus and shows message.00064.
	 */
	private void connectChart() {
		if (isChartAvailable()) {
			session.updateStatus(170);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					log.debug("Chart Station connecting ...");
					UserSettingVo userSetting = session.getUserSetting();
					// The disclaimer flag is only set here; no disclaimer is shown.
					if (!userSetting.isChartDisclaimerDisplayed()) {
						userSetting.setChartDisclaimerDisplayed(true);
					}

					List<ChartSetting> chartSettings = session.getUserSetting().getChartSettings();
					if (log.isDebugEnabled()) {
						for (ChartSetting chartSetting : chartSettings) {
							log.debug(new StringBuilder("Loaded: ").append(chartSetting).toString());
						}
					}

					// keep only the chart settings whose rate is available and visible to the user
					List<ChartSetting> filtered = new ArrayList<ChartSetting>();
					// No saved chart settings means the default set; otherwise settings whose rate
					// is unknown to the cache or not visible to this user are dropped.
					if (chartSettings.size() == 0) {
						// to display a set of default charts
						addDefaultChartSettings(filtered);
					} else {
						for (ChartSetting chartSetting : chartSettings) {
							String rateId = chartSetting.getRateCode();
							RateVo rate = rateProvider.getRate(rateId);
							if (rate != null) {
								boolean visible = isRateVisibleToUser(rate);
								if (visible) {
									filtered.add(chartSetting);
								}
							} else {
								log.info(new StringBuilder("[").append(rateId).append("] skipped, as rate not available.").toString());
							}
						}
					}

					if (log.isDebugEnabled()) {
						for (ChartSetting chartSetting : filtered) {
							log.debug(new StringBuilder("Going to pass: ").append(chartSetting).toString());
						}
					}
					chartFactory.setChartSettings(filtered);

					chartMenu.setOpenChartEnabled(false);

					try {
						// Fallback endpoint. The session url wins when present; otherwise the
						// default server from cs-ct-profile.properties is used, and this value
						// only when that file yields none.
						String chartServiceUrl = "http://chart01.example:48080/chart-engine-http/remoting/ChartEngineService";

						if (session.getChartServiceUrl() != null) {
							chartServiceUrl = session.getChartServiceUrl();
						} else {
							SystemSettingVo systemSetting = loadSystemSetting();
							if (systemSetting != null) {
								// Use the chart engine server from cs-ct-profile.properties
								chartServiceUrl = String.format("http://%s:%d/chart-engine-http/remoting/ChartEngineService", systemSetting.getServerHost(), systemSetting.getServerPort());
							}
						}

						log.debug(new StringBuilder("chart service url for echo test: ").append(chartServiceUrl).toString());

						HessianProxyFactoryBean proxyFactory = new HessianProxyFactoryBean();
						proxyFactory.setServiceUrl(chartServiceUrl);
						proxyFactory.setServiceInterface(ChartEngineService.class);
						proxyFactory.afterPropertiesSet();
						ChartEngineService chartEngineService = (ChartEngineService) proxyFactory.getObject();
						// Heartbeat probe. A null reply skips opening and leaves the open chart
						// item disabled. The call blocks the event thread until the server answers
						// or fails.
						String str = chartEngineService.requestTest("heartbeat");

						if (str != null) {
							// connectAndOpen may return null; then the queued messages are shown
							// instead of a chart.
							chartFrame = chartFactory.connectAndOpen(frame);
							if (chartFrame != null) {
								chartMenu.setChartFrame(chartFrame);
								// The casts require the chart frame to implement the rate and
								// period listener types, and the side panel the command listener
								// type.
								getChartPanelInstance().addChartRateListener((ChartRateListener) chartFrame);
								getChartPanelInstance().addChartPeriodListener((ChartPeriodListener) chartFrame);
								chartFrame.addChartRequestListener((ChartCommandListener) getChartPanelInstance());
								desktopPane.add(chartFrame);
								getAdvancedRatePanel().setChartFrame(chartFrame);
								getSimpleRatePanel().setChartFrame(chartFrame);

								// restore old chart frame dimension
								Rectangle bounds = userSetting.getComponentLocation("window.location.chart");
								// Saved chart bounds are reused; without them the whole default
								// layout is applied with visibility forced, then the charts are
								// tiled.
								if (bounds != null) {
									chartFrame.setBounds(bounds);
								} else {
									layoutWindows(true);
									chartFrame.tileAutomatically();
								}
								chartFrame.setVisible(true);

								log.debug("Chart Station connected.");
							} else {
								log.error("Chart Internal Frame is null (returns from chartStation.connectAndOpen(owner)).");
								showPendingMessages();
							}
						}
					} catch (Exception e) {
						// Any failure in the probe or the wiring ends here and returns the menus
						// to the unconnected state.
						log.error(e, e);
						showPendingMessages();
						log.debug("Chart Station is NOT connected.");
						session.updateStatus(171);
						updateChartMenus(true);
						showMessageByKey("message.00064");
						chartMenu.setOpenChartEnabled(true);
					}
				}
			});
		}
	}

	/**
	 * Adds one ChartSettingVo per code in chartRates, indexed by position, with a fixed period
	 * code and chart mode. Protected, so subclasses can supply a different default set.
	 */
	protected void addDefaultChartSettings(List<ChartSetting> settings) {
		String[] chartRates = { "XAUUSD" };
		for (int i = 0; i < chartRates.length; i++) {
			String rateCode = chartRates[i];
			ChartSettingVo chartSetting = new ChartSettingVo(i, "D01", rateCode, null);
			chartSetting.setChartMode("CESK");
			settings.add(chartSetting);
		}
	}

	/**
	 * Each comma-separated entry of chart.engine.server needs five colon-separated fields: display
	 * name, server code (also the combo box name), company code, host and port. A missing property
	 * or a malformed entry is logged and stops parsing, keeping the entries read so far. Returns
	 * the entry at ChartConstants.DEFAULT_SERVER_INDEX, or null when there are not that many.
	 */
	private SystemSettingVo loadSystemSetting() {
		List<SystemSettingVo> systemSettingVos = new ArrayList<SystemSettingVo>(2);
		Properties properties = PropertiesLoader.load("cs-ct-profile.properties");
		try {
			String[] servers = properties.getProperty("chart.engine.server").split(",");

			// load server setting
			for (int i = 0; i < servers.length; i++) {
				log.debug(new StringBuilder("CS Connection (server) info: ").append(servers[i]).toString());
				String[] serverField = servers[i].split(":");
				SystemSettingVo vo = new SystemSettingVo();
				vo.setServerDisplayName(serverField[0]);
				vo.setServerCode(serverField[1]);
				vo.setServerComboBoxDisplayName(serverField[1]);
				vo.setCompanyCode(serverField[2]);

				vo.setServerHost(serverField[3]);
				vo.setServerPort(Integer.parseInt(serverField[4]));
				systemSettingVos.add(vo);
			}
		} catch (Exception e) {
			log.error("Error in loading system setting.", e);
		}
		if (systemSettingVos.size() > ChartConstants.DEFAULT_SERVER_INDEX) {
			return systemSettingVos.get(ChartConstants.DEFAULT_SERVER_INDEX);
		}
		return null;
	}

	/**
	 * Offers every indicator. The dialog is registered with the chart frame only when one exists,
	 * but is shown either way.
	 */
	private void showTechnicalAnalysis() {
		log.debug("actionTechnicalAnalysis()");
		TechnicalAnalysisDialog technicalAnalysisDialog = new AddTechnicalAnalysisDialog(this, getLocale(), chartContext, messages, Indicators.getAll());
		if (chartFrame != null) {
			chartFrame.addTechnicalAnalysisDialog(technicalAnalysisDialog);
		}
		technicalAnalysisDialog.setLocale(getLocale());
		technicalAnalysisDialog.setVisible(true);
	}

	/**
	 * Updating or removing needs the charts of a connected chart frame, so nothing happens without
	 * one.
	 */
	private void showUpdateOrRemoveTechnicalAnalysis() {
		log.debug("actionUpdateOrRemoveTechnicalAnalysis");
		if (chartFrame == null) {
			return;
		}

		UpdateTechnicalAnalysisDialog technicalAnalysisDialog = new UpdateTechnicalAnalysisDialog(this, getLocale(), chartContext, messages, chartFrame.getCharts());
		chartFrame.addTechnicalAnalysisDialog(technicalAnalysisDialog);

		technicalAnalysisDialog.setLocale(getLocale());
		technicalAnalysisDialog.setVisible(true);
	}

	/**
	 * Applies the default layout with forced visibility and persists it at once.
	 */
	private void resetWindowLayout() {
		layoutWindows(true);
		saveWindowLayout();
	}

	/**
	 * These four chart arrangement wrappers only log a warning when no chart frame is connected.
	 */
	private void cascadeChartWindows() {
		if (chartFrame != null) {
			chartFrame.cascadeFrames();
		} else {
			log.warn("Chart Internal Frame is null, cannot call cascadeInternalFrames().");
		}
	}

	private void tileChartWindows() {
		if (chartFrame != null) {
			chartFrame.tileAutomatically();
		} else {
			log.warn("Chart Internal Frame is null, cannot call tileInternalFrames().");
		}
	}

	private void tileChartWindowsHorizontally() {
		if (chartFrame != null) {
			chartFrame.tileHorizontally();
		} else {
			log.warn("Chart Internal Frame is null, cannot call tileInternalFramesHorizontally().");
		}
	}

	private void tileChartWindowsVertically() {
		if (chartFrame != null) {
			chartFrame.tileVertically();
		} else {
			log.warn("Chart Internal Frame is null, cannot call tileInternalFramesVertically().");
		}
	}

	/**
	 * Window menu entries show, restore and select a frame and mark it visible in the settings;
	 * they do not hide the other rate frame or the other trade info mode.
	 */
	protected void showSimpleRatesWindow() {
		showFrame(getSimpleRatePanel());
		session.getUserSetting().setComponentVisibility("window.visibility.simple.rate", true);
	}

	protected void showAdvancedRatesWindow() {
		showFrame(getAdvancedRatePanel());
		session.getUserSetting().setComponentVisibility("window.visibility.advanced.rate", true);
	}

	private void showNewsWindow() {
		showFrame(getNewsPanel());
		session.getUserSetting().setComponentVisibility("window.visibility.news", true);
	}

	private void showTabbedTradeWindow() {
		showFrame(getTabbedTradeInfoPanel());
		session.getUserSetting().setComponentVisibility("window.visibility.tabbed.trade.info", true);
	}

	private void showOpenPositionWindow() {
		showFrame(getOpenPositionPanel());
		session.getUserSetting().setComponentVisibility("window.visibility.open.position", true);
	}

	private void showTradeWindow() {
		showFrame(getTradePanel());
		session.getUserSetting().setComponentVisibility("window.visibility.trade", true);
	}

	private void showOrderWindowAction() {
		showFrame(getOrderPanel());
		session.getUserSetting().setComponentVisibility("window.visibility.order", true);
	}

	private void showLiquidationWindow() {
		showFrame(getLiquidationWindow());
		session.getUserSetting().setComponentVisibility("window.visibility.liquidation", true);
	}

	private void showAccountInfoWindow() {
		showFrame(getAccountBalancePanel());
		session.getUserSetting().setComponentVisibility("window.visibility.account.info", true);
	}

	/**
	 * The chart window entry does nothing until a chart frame is connected.
	 */
	private void showChartWindow() {
		if (chartFrame != null) {
			showFrame(chartFrame);
			session.getUserSetting().setComponentVisibility("window.visibility.chart", true);
		}
	}

	private void showSettingsDialog() {
		PriceAlertDialog dialog = new PriceAlertDialog(this, messages, session, rateProvider, optionRegistry);
		dialog.setLocale(getLocale());
		dialog.setVisible(true);
	}

	/**
	 * The message key comes from station settings, and the dialog gets a single OK button.
	 */
	private void showContactUs() {
		final String title = messages.getMessage("title.contact.us", getLocale());
		final String message = messages.getMessage(stationSettings.getContactUsKey(), getLocale());
		final String okOption = messages.getMessage("option.ok", getLocale());
		String[] buttons = new String[] { okOption };
		JOptionPane.showOptionDialog(frame, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, buttons, okOption);
	}

	/**
	 * The splash image is loaded relative to Resources using the path from station settings.
	 */
	private void openSplash() {
		SplashScreen.show(Resources.class.getResource(stationSettings.getSplashImagePath()), true);
	}

	private void openHomepage() {
		String actualUrl = stationSettings.getLinkResolver().resolve(LinkResolver.LinkType.HOMEPAGE, session);
		openUrl(actualUrl);
	}

	private void openAnalysisReport() {
		String actualUrl = stationSettings.getLinkResolver().resolve(LinkResolver.LinkType.ANALYSIS_REPORT, session);
		openUrl(actualUrl);
	}

	private void openMarginInOut() {
		String actualUrl = stationSettings.getLinkResolver().resolve(LinkResolver.LinkType.MARGIN_IN_OUT, session);
		openUrl(actualUrl);
	}

	/**
	 * Appends a lang parameter straight onto the resolved link, so the link must already end where
	 * a query parameter can follow, such as after ? or &. Japanese and any other locale add
	 * nothing.
	 */
	private void openUnionPay() {
		String actualUrl = stationSettings.getLinkResolver().resolve(LinkResolver.LinkType.UNION_PAY, session);
		Locale currentLocale = session.getLocale();
		System.out.println(new StringBuilder("currentLocale: ").append(currentLocale).toString());
		if (Locales.ENGLISH.equals(currentLocale)) {
			actualUrl += "lang=en-us";
		} else if (Locales.SIMPLIFIED_CHINESE.equals(currentLocale)) {
			actualUrl += "lang=zh-cn";
		} else if (Locales.TRADITIONAL_CHINESE.equals(currentLocale)) {
			actualUrl += "lang=zh-hk";
		}
		log.info(new StringBuilder("Online payment link: ").append(actualUrl).toString());
		openUrl(actualUrl);
	}

	private void openOnlineService() {
		String actualUrl = stationSettings.getLinkResolver().resolve(LinkResolver.LinkType.ONLINE_CUSTOMER_SERVICE, session);
		openUrl(actualUrl);
	}

	/**
	 * macOS uses the open command; every other system uses the Windows rundll32 URL handler.
	 * Failures are only logged.
	 */
	private void openUrl(String urlString) {
		try {
			if (SystemUtils.IS_OS_MAC) {
				String cmdLine = new StringBuilder("open ").append(urlString).toString();
				Runtime.getRuntime().exec(cmdLine);
			} else {
				String cmdLine = new StringBuilder("rundll32 URL.DLL,FileProtocolHandler ").append(urlString).toString();
				Runtime.getRuntime().exec(cmdLine);
			}
		} catch (Exception e) {
			log.error(e, e);
		}
	}

	private void showRecordPanelAction() {
		showFrame(getRecordPanel());
		session.getUserSetting().setComponentVisibility("window.visibility.record", true);
	}

	/**
	 * Agents ("A") see a rate when RateFilter accepts it against the client cache; customers ("C")
	 * only when it is visible for their own client record; any other user type sees nothing.
	 */
	protected boolean isRateVisibleToUser(final RateVo rate) {
		boolean visibility = false;
		String userRole = session.getUserType();
		if ("A".equals(userRole)) {
			visibility = RateFilter.accept(rate, clientRegistry);
		} else if ("C".equals(userRole)) {
			String userId = session.getUserCode();
			if (RateFilter.isVisible(rate, clientRegistry.getClient(userId))) {
				visibility = true;
			}
		}
		return visibility;
	}

	/**
	 * Null counts as false, so a missing active flag is treated as inactive.
	 */
	private boolean nullToFalse(Boolean val) {
		boolean result = false;
		if (val != null) {
			result = val;
		}
		return result;
	}

	/**
	 * Shows a message for a non-zero code on the user's own request: 505 and 623 have their own
	 * keys, all others message.00104 with the code as text. connection is read without a null
	 * check, so a connection update must have arrived first.
	 */
	@Override
	public void onUserCodeReply(final UserCodeReplyMsg msg) {
		boolean loggedIn = connection.getStatus(2);
		String userId = connection.getUserCode();
		String userCode = msg.getUserCode();
		if (loggedIn && userId != null && userId.equals(userCode)) {
			Short rtnCode = msg.getRtnCode();
			if (rtnCode != null && rtnCode.shortValue() != 0) {
				if (505 == rtnCode.shortValue()) {
					showMessage("message.00105", rtnCode);
				} else if (623 == rtnCode.shortValue()) {
					showMessage("message.00104a", rtnCode);
				} else {
					showMessage("message.00104", rtnCode + "");
				}
			}
		}
	}

	/**
	 * Same user filter as onUserCodeReply. Any exception, including one from a missing connection
	 * or body, is logged and swallowed.
	 */
	@Override
	public void onTradeCodeReply(final TradeCodeReplyMsg reply) {
		try {
			boolean loggedIn = connection.getStatus(2);
			String userId = connection.getUserCode();
			String userCode = reply.getUserCode();
			if (loggedIn && userId != null && userId.equals(userCode)) {
				Short rtnCode = reply.getBody().getRtnCode();
				if (rtnCode != null) {
					if (rtnCode.shortValue() != 0) {
						showMessage("message.00104", rtnCode + "");
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	private AccountBalanceLskFrame getAccountBalanceLskPanel() {
		if (accountBalanceLskPanel == null) {
			// The lsk balance frame is created with ClientEventSource.CLIENT as its event source.
			accountBalanceLskPanel = new AccountBalanceLskFrame(this, messages, session, ClientEventSource.CLIENT);
			accountBalanceLskPanel.setLocale(getLocale());
		}
		return accountBalanceLskPanel;
	}

	private void showAccountBalanceLskWindow() {
		showFrame(getAccountBalanceLskPanel());
		// Shown only through the window menu; neither the layout methods nor setMenusEnabled
		// change this frame's visibility.
		session.getUserSetting().setComponentVisibility("window.visibility.account.balance.lsk", true);
	}

	/**
	 * Campaign read from a system parameter; enabled when the parameter holds a service url.
	 */
	private static class CampaignInfo {
		private final String campaignId;
		private String serviceUrl = "";
		private boolean enabled = false;

		protected CampaignInfo(String campaignId, String serviceUrl, boolean enabled) {
			this.campaignId = campaignId;
			this.serviceUrl = serviceUrl;
			this.enabled = enabled;
		}

		/**
		 * Enabled only when the parameter exists and its value is non-blank; otherwise the url
		 * stays empty and enabled stays false.
		 */
		protected CampaignInfo(String campaignId, SystemParamVo systemParam) {
			this.campaignId = campaignId;
			if (systemParam != null) {
				serviceUrl = systemParam.getVal();
				if (StringUtils.isNotBlank(serviceUrl)) {
					enabled = true;
				}
			}
		}

		public String getCampaignId() {
			return campaignId;
		}

		public String getServiceUrl() {
			return serviceUrl;
		}

		public boolean isEnabled() {
			return enabled;
		}
	}
}
