/*
 * Starts a chart window either as a standalone program or on behalf of a host window that already
 * holds a logged-in session. On the standalone path, main parses name=value arguments, builds the
 * caches, services and message bundles, checks the session, and constructs a ChartStation whose
 * show() opens the single static ChartFrame on the Swing event thread. On the hosted path,
 * connectAndOpen logs in as the session's user and creates a ChartTerminalFrame. It relays that
 * frame's events to the registered ChartStationListeners and opens the stored chart settings once
 * the connection reports ready. getChartSettings reads the open charts back, and disconnect tears
 * everything down; the hosted methods share terminalFrame, chartSettings and stationListeners.
 */
package com.evdatia.rinex.fo.client.chartstation;

import com.evdatia.common.net.codec.binary.BinaryCodec;
import com.evdatia.common.net.connection.Connection;
import com.evdatia.common.net.protocol.support.DefaultProtocolHandler;
import com.evdatia.rinex.chart.common.event.EventHub;
import com.evdatia.rinex.chart.common.config.ChartServerConfig;
import com.evdatia.rinex.fo.client.cs.chart.ChartTerminalFrame;
import com.evdatia.rinex.fo.client.cs.chartframe.ChartInternalFrame;
import com.evdatia.rinex.fo.client.cs.listener.TerminalHost;
import com.evdatia.rinex.fo.client.cs.vo.CeConnectionVo;
import com.evdatia.rinex.fo.client.ts.chart.service.listener.ChartEventListener;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartStationListener;
import com.evdatia.rinex.fo.client.ts.chart.station.model.ChartRequest;
import com.evdatia.rinex.fo.client.ts.chart.station.setting.ChartSetting;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.vo.ChartSettingVo;
import com.evdatia.rinex.fo.client.cs.config.ChartStationConfiguration;
import com.evdatia.rinex.fo.client.cs.config.ChartStationConfigurationImpl;
import com.evdatia.rinex.fo.client.cs.constants.CompanyCode;
import com.evdatia.rinex.fo.client.cs.constants.TimeZoneConstants;
import com.evdatia.rinex.fo.client.cs.mdfs.handler.RateUpdateHandler;
import com.evdatia.rinex.fo.client.cs.service.ChartConnection;
import com.evdatia.rinex.fo.client.cs.service.ChartEventHub;
import com.evdatia.rinex.fo.client.cs.service.TickDataStore;
import com.evdatia.rinex.fo.client.cs.ui.ChartFrame;
import com.evdatia.rinex.fo.client.cs.ui.ChartFrameBase;
import com.evdatia.rinex.fo.client.cs.ui.dialog.ChartOptionsDialog;
import com.evdatia.rinex.fo.client.cs.user.DemoUserProvider;
import com.evdatia.rinex.fo.client.cs.user.TradingUserProvider;
import com.evdatia.rinex.fo.client.cs.user.UserProvider;
import com.evdatia.rinex.fo.client.cs.util.LocaleResolver;
import com.evdatia.rinex.fo.client.cs.vo.HostAddressVo;
import com.evdatia.rinex.fo.client.cs.vo.SystemSettingVo;
import com.evdatia.rinex.fo.client.ts.connection.ColorTheme;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContextImpl;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.mdfs.MdfsConnection;
import com.evdatia.rinex.fo.client.ts.util.MarketDataService;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.SpreadVo;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.ColorUIResource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * <p>
 * The main class of the Chart station.
 * </p>
 */
public class ChartStation {
  /**
   * The logger instance of ChartStation.
   */
  private static final transient Log log = LogFactory.getLog(ChartStation.class);
  /**
   * The ApplicationContext of the chart station.
   */
  private final ApplicationContext clientContext;
  /**
   * The AgreementInfo of the chart station.
   */
  private final AgreementInfo connectionManager;
  /**
   * The ChartStationConfiguration of the chart station.
   */
  private final ChartStationConfiguration dataProvider;
  /**
   * The TradeContext of the chart station.
   */
  private final TradeContext commandRouter;
  /**
   * The UserProvider of the chart station.
   */
  private final UserProvider userProvider;
  /**
   * The MessageSourceAccessor of the chart station.
   */
  private final MessageSourceAccessor messageAccessor;
  /**
   * The ClientSession of the chart station.
   */
  private final ClientSession userSession;
  /**
   * The ClientCache of the chart station.
   */
  private final ClientCache clientRepository;
  /**
   * The SpreadCache of the chart station.
   */
  private final SpreadCache spreadRepository;
  /**
   * The RateCache of the chart station.
   */
  private final RateCache connectionSource;
  /**
   * The ChartConnection of the chart station.
   */
  private final ChartConnection appContext;
  /**
   * The EventHub of the chart station.
   */
  private final EventHub eventHub;

  /**
   * The current locale.
   */
  private Locale locale = null;
  /**
   * The list of instruments to display.
   */
  private List<InstrumentInfo> instruments = null;
  /**
   * The chart frame of the chart station.
   */
  private static ChartFrameBase chartFrame = null;

  /**
   * Creates the chart station with its dependencies.
   * 
   * @param applicationContext
   *          The ApplicationContext to set.
   * @param agreementInfo
   *          The AgreementInfo to set.
   * @param chartStationConfig
   *          The ChartStationConfiguration to set.
   * @param tradeContext
   *          The TradeContext to set.
   * @param userProvider
   *          The UserProvider to set.
   * @param accessor
   *          The MessageSourceAccessor to set.
   * @param clientSession
   *          The ClientSession to set.
   * @param clientCache
   *          The ClientCache to set.
   * @param spreadCache
   *          The SpreadCache to set.
   * @param rateCache
   *          The RateCache to set.
   * @param chartConnection
   *          The ChartConnection to set.
   * @param eventHub
   *          The EventHub to set.
   */
  public ChartStation(ApplicationContext applicationContext, AgreementInfo agreementInfo,
    ChartStationConfiguration chartStationConfig, TradeContext tradeContext,
    UserProvider userProvider, MessageSourceAccessor accessor, ClientSession clientSession,
    ClientCache clientCache, SpreadCache spreadCache, RateCache rateCache,
    ChartConnection chartConnection, EventHub eventHub) {

    // Only stores the collaborators; nothing connects here, and main passes null for
    // agreementInfo, so connectionManager may be null in every frame built from this instance.
    clientContext = applicationContext;
    connectionManager = agreementInfo;
    dataProvider = chartStationConfig;
    commandRouter = tradeContext;
    this.userProvider = userProvider;
    messageAccessor = accessor;
    userSession = clientSession;
    clientRepository = clientCache;
    spreadRepository = spreadCache;
    connectionSource = rateCache;
    appContext = chartConnection;
    this.eventHub = eventHub;
  }

  /**
   * Set locale.
   * @param locale
   *          the locale to set
   */
  public void setLocale2(Locale locale) {
    // Read later by show() on the event thread, so it must be set before show() is called.
    this.locale = locale;
  }

  /**
   * Set list of instruments.
   * @param instruments
   *          the instruments to set
   */
  public void setInstruments(List<InstrumentInfo> instruments) {
    // Stored by reference, not copied; main passes an empty list when no -instruments argument was
    // given.
    this.instruments = instruments;
  }

  /**
   * Show the chart frame.
   */
  public void show() {
    // All work runs later on the event thread. Because chartFrame is static, only the first call
    // that finds it null builds a frame; later calls do nothing until main clears the reference.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (chartFrame == null) {
          // prepare() runs before the frame is built, so the frame is constructed with the
          // connection already prepared.
          appContext.prepare();
          chartFrame = new ChartFrame(clientContext, connectionManager, dataProvider, commandRouter,
            userProvider, messageAccessor, userSession, clientRepository, spreadRepository,
            connectionSource, appContext, eventHub);
          chartFrame.setInstruments(instruments);
          chartFrame.setLocale2(locale);
          chartFrame.setVisible(true);
          // The flag is read once and then marked, so the options dialog below appears only on the
          // run where isFirstOpen() still reported true.
          boolean firstOpen = appContext.isFirstOpen();
          if (firstOpen) {
            appContext.markChartOpened();
          }

          if (firstOpen) {
            // The dialog is owned by the new frame and uses the same locale as the frame.
            ChartOptionsDialog optionsDialog =
              new ChartOptionsDialog(chartFrame, userSession, appContext, messageAccessor);
            optionsDialog.setLocale(locale);
            optionsDialog.setVisible(true);
          }
        }
      }
    });
  }

  /**
   * Chooses one of two set-ups, never both: the platform look and feel, or the default look and
   * feel with the font overrides below.
   */
  private static void applyLookAndFeel(boolean systemLookAndFeelUI) {
    if (systemLookAndFeelUI) {
      useSystemLookAndFeel();
    }
    else {
      applyFontDefaults();
    }
  }

  /**
   * UIManager defaults are read when components are created, so these entries only affect
   * components built after this runs; main calls it before any frame exists. Every listed
   * component key gets the same ColorTheme.TitleFont, and swing.boldMetal set to false turns off
   * the bold default fonts of the Metal look and feel.
   */
  private static void applyFontDefaults() {
    UIManager.put("swing.boldMetal", Boolean.FALSE);
    UIManager.put("InternalFrame.activeTitleBackground", ColorUIResource.LIGHT_GRAY);
    UIManager.put("Button.font", ColorTheme.TitleFont);
    UIManager.put("CheckBox.font", ColorTheme.TitleFont);
    UIManager.put("ComboBox.font", ColorTheme.TitleFont);
    UIManager.put("EditorPane.font", ColorTheme.TitleFont);
    UIManager.put("InternalFrame.titleFont", ColorTheme.TitleFont);
    UIManager.put("Label.font", ColorTheme.TitleFont);
    UIManager.put("Menu.font", ColorTheme.TitleFont);
    UIManager.put("MenuItem.font", ColorTheme.TitleFont);
    UIManager.put("OptionPane.font", ColorTheme.TitleFont);
    UIManager.put("Panel.font", ColorTheme.TitleFont);
    UIManager.put("RadioButtonMenuItem.font", ColorTheme.TitleFont);
    UIManager.put("PasswordField.font", ColorTheme.TitleFont);
    UIManager.put("RadioButton.font", ColorTheme.TitleFont);
    UIManager.put("ScrollPane.font", ColorTheme.TitleFont);
    UIManager.put("TabbedPane.font", ColorTheme.TitleFont);
    UIManager.put("Table.font", ColorTheme.TitleFont);
    UIManager.put("TableHeader.font", ColorTheme.TitleFont);
    UIManager.put("TextArea.font", ColorTheme.TitleFont);
    UIManager.put("TextField.font", ColorTheme.TitleFont);
    UIManager.put("TextPane.font", ColorTheme.TitleFont);
    UIManager.put("Viewport.font", ColorTheme.TitleFont);
  }

  private static void useSystemLookAndFeel() {
    // If either system property is missing, the method does nothing and the current look and feel
    // stays.
    String jvmVersion = System.getProperty("java.runtime.version");
    String os = System.getProperty("os.name");
    // The system look and feel is skipped for Java 1.6.0_05 on Vista
    if (jvmVersion != null && os != null) {
      if (!(jvmVersion.contains("1.6.0_05") && os.contains("Vista"))) {
        try {
          // Each failure is logged and swallowed, so the program goes on with the look and feel
          // already in place.
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (ClassNotFoundException e) {
          log.error(e, e);
        }
        catch (InstantiationException e) {
          log.error(e, e);
        }
        catch (IllegalAccessException e) {
          log.error(e, e);
        }
        catch (UnsupportedLookAndFeelException e) {
          log.error(e, e);
        }
      }
    }
  }

  /**
   * The client's spread code matches the spread record added next, so lookups from the client to
   * its spread both find the added entries. The session parameter is not read here.
   */
  private static void seedTestUser(ClientSession session, ClientCache clientCache,
    SpreadCache spreadCache, RateCache rateCache) {
    ClientVo clientVo = new ClientVo();
    clientVo.setCltCode("CS-CT-TEST-USERCODE");
    clientVo.setEtrade(true);
    clientVo.setSpdCode("E00101");
    clientCache.update(clientVo, "ADD");
    SpreadVo spreadVo = new SpreadVo();
    spreadVo.setSpdCode("E00101");
    spreadVo.setSpdGrp((short) 3);
    spreadVo.setSpdBid((short) 2);
    spreadVo.setSpdAsk((short) 2);
    spreadCache.updateSpread(spreadVo, "ADD");
    checkConnection(rateCache);
  }

  /**
   * Returns true only when connect() returns normally and isConnected() then reports true. A
   * failed connect logs a warning, and any exception is logged; both cases return false.
   */
  private static boolean checkConnection(RateCache rateCache) {
    boolean isConnected = false;
    Connection mdfsConnection = null;
    try {
      // The connection uses the host and port of the address returned by MdfsConnection.server,
      // not the literal it is given.
      HostAddressVo hostAddr = MdfsConnection.server(new HostAddressVo("203.0.113.17", 9244));

      mdfsConnection = new MdfsConnection(hostAddr
        .getHost(), hostAddr.getPort(), new BinaryCodec(), new RateUpdateHandler(rateCache),
        new DefaultProtocolHandler(), true);
      // Both timeouts are set before connect() so they apply to this attempt.
      mdfsConnection.setConnectTimeout(30000L);
      mdfsConnection.setReadTimeout(10000L);
      mdfsConnection.connect();
      if (mdfsConnection.isConnected()) {
        isConnected = true;
      }
      else {
        isConnected = false;
        log.warn("[MDFS] Failed to connect to " + hostAddr.getHost() + ":" + hostAddr.getPort());
      }
    }
    catch (Exception ex) {
      log.error(ex, ex);
    }
    mdfsConnection = null;
    return isConnected;
  }

  /**
   * Starts the chart station with the given arguments.
   * @param args
   *          The arguments of the chart station.
   * @throws Exception
   *           If exception occurred.
   */
  public static void main(String[] args) throws Exception {
    // This method either brings an existing chart window to the front or builds the whole object
    // graph and shows a new one.
    log.debug("ChartStation is starting ... ");

    String localKey = "";
    // Defaults to true, so without the argument an open frame is reused rather than replaced.
    boolean chartOpenedAtLeastOnce = true;
    String instrumentsArg = "";
    boolean systemLookAndFeelUI = false;
    boolean testingWithoutTradingStation = false;

    if (args != null && args.length > 0) {
      for (int i = 0; i < args.length; i++) {
        // Arguments are name=value pairs. An '=' at index 0, or no '=' at all, leaves the name
        // empty, and that argument falls through to the unknown branch. For example, -localKey=en
        // gives name -localKey and value en, while -verbose is only logged.
        int equalIndex = args[i].indexOf("=");
        String argName = "";
        String argValue = "";
        if (equalIndex >= 1) {
          argName = args[i].substring(0, equalIndex).trim();
          // A trailing '=' leaves the value empty, so -systemLookAndFeelUI= parses as false.
          if (args[i].length() > equalIndex + 1) {
            argValue = args[i].substring(equalIndex + 1).trim();
          }
        }
        if ("-localKey".equals(argName)) {
          localKey = argValue;
          log.debug("Argument locale key = " + localKey);
        }
        else if ("-instruments".equals(argName)) {
          instrumentsArg = argValue;
          log.debug("instruments = " + instrumentsArg);
        }
        else if ("-systemLookAndFeelUI".equals(argName)) {
          systemLookAndFeelUI = Boolean.parseBoolean(argValue);
          log.debug("systemLookAndFeelUI = " + systemLookAndFeelUI);
        }
        else if ("-chartOpenedAtLeastOnce".equals(argName)) {
          chartOpenedAtLeastOnce = Boolean.parseBoolean(argValue);
          log.debug("chartOpenedAtLeastOnce = " + chartOpenedAtLeastOnce);
        }
        else if ("-testingWithoutTradingStation".equals(argName)) {
          testingWithoutTradingStation = Boolean.parseBoolean(argValue);
          log.debug("testingWithoutTradingStation = " + testingWithoutTradingStation);
        }
        else {
          log.debug("Unknown arg[=" + args[i] + "] for chart station.");
        }
      }
    }
    // This locale is kept only on the test path; the trading path below replaces it with the
    // session's locale.
    Locale locale = LocaleResolver.resolveLocale(localKey);

    boolean isNeedCreateChartFrame = true;
    // chartFrame is static and outlives a single call. With the flag true, an open frame is raised
    // and the method returns, and a closed frame is dropped so a new one is built. With the flag
    // false, any old reference is dropped and a new frame is always built.
    if (chartOpenedAtLeastOnce) {
      if (chartFrame != null) {
        if (chartFrame.isClosed()) {
          chartFrame = null;
          isNeedCreateChartFrame = true;
        }
        else {
          // A frame that is neither closed nor visible is left hidden, but the method still
          // returns without building another one.
          if (chartFrame.isVisible()) {
            chartFrame.toFront();
          }
          isNeedCreateChartFrame = false;
        }
      }
    }
    else {
      chartFrame = null;
      isNeedCreateChartFrame = true;
    }
    if (!isNeedCreateChartFrame) {
      return;
    }
    // Applied before any component is created, since the UIManager defaults only reach components
    // built afterwards.
    applyLookAndFeel(systemLookAndFeelUI);
    ClientSession session = ClientSession.getInstance();
    ClientCache clientCache = ClientCache.getInstance();
    SpreadCache spreadCache = SpreadCache.getInstance();
    RateCache rateCache = RateCache.getInstance();
    Company company = Company.RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED;
    CompanyCode companyCode = CompanyCode.RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED;
    ApplicationContextImpl clientContext = new ApplicationContextImpl(company);
    AgreementInfo connectionManager = null;
    ChartStationConfigurationImpl dataProvider = new ChartStationConfigurationImpl(companyCode);
    ChartConnection appContext = new ChartConnection(dataProvider, session, rateCache);
    TradeContext commandRouter = new MarketDataService(company, rateCache);
    // The event hub is registered with the shared TickDataStore before any frame exists.
    ChartEventHub eventHub = new ChartEventHub(dataProvider, rateCache);
    TickDataStore.getInstance().register(eventHub);

    // The bundles are looked up in this order, so an earlier bundle wins when two define the same
    // key.
    String[] basenames = {
      "ascii.UserInterface", "ascii.ErrorCode", "ascii.Rate", "ascii.CSUserInterface" };

    ResourceBundleMessageSource wrapper = new ResourceBundleMessageSource();
    wrapper.setBasenames(basenames);
    MessageSourceAccessor messageAccessor = new MessageSourceAccessor(wrapper);
    List systemInfos = appContext.getSystemSettings();
    // These errors are thrown explicitly, so they stop start-up whether or not Java assertions are
    // enabled.
    if (systemInfos == null || systemInfos.size() <= 0) {
      throw new AssertionError("Cannot get the required chart system setting information.");
    }
    String userType = null;
    String userCode = null;
    TimeZone serverTimeZone = null;
    UserProvider userProvider;
    // The test path needs no host session: it logs in with fixed test identifiers and uses the
    // default time zone. The trading path requires the session to supply a non-blank user type and
    // user code and a time zone.
    if (testingWithoutTradingStation) {
      userProvider = new DemoUserProvider();
      userType = "CS-CT-TEST-USERTYPE";
      userCode = "CS-CT-TEST-USERCODE";
      appContext.login(userType, userCode);
      serverTimeZone = TimeZoneConstants.DEFAULT_TIME_ZONE;
    }
    else {
      if (StringUtils.isBlank(session.getUserType()) || StringUtils.isBlank(session.getUserCode())) {
        throw new AssertionError("Cannot get userType or userCode.");
      }
      if (session.getTimeZone() == null) {
        throw new AssertionError("Cannot get server time zone.");
      }
      userProvider = new TradingUserProvider(session);
      locale = session.getLocale();
      appContext.login(session.getUserType(), session.getUserCode());
      serverTimeZone = session.getTimeZone();
    }
    // On the test path this fails when LocaleResolver returned null for the given key.
    if (locale == null) {
      throw new AssertionError("Locale should not be null.");
    }

    // Only the first system setting is used here. connectAndOpen instead picks by
    // ChartServerConfig.serverIndex.
    appContext.setSystemSetting((SystemSettingVo) systemInfos.get(0));
    appContext.setTimeZone(serverTimeZone);
    // Changing the JVM default locale affects every later locale-dependent formatting call in the
    // process, not just this station.
    Locale.setDefault(locale);
    appContext.setLocale(locale);
    appContext.getLocaleSettings().setLocale(locale);
    List<InstrumentInfo> instruments = new ArrayList<InstrumentInfo>(0);
    if (StringUtils.isNotBlank(instrumentsArg)) {
      // Entries are separated by ';', the two values of an entry by ','
      String[] keyValueLists = instrumentsArg.split(";");
      for (int i = 0; i < keyValueLists.length; i++) {
        String[] keyValues = keyValueLists[i].split(",");
        // Ids start at 1 in entry order. Each entry must contain a comma, otherwise keyValues[1]
        // throws ArrayIndexOutOfBoundsException; text after a second comma is ignored. For
        // example, A,B;C,D gives ids 1 and 2, the first entry holding A and B. Because
        // String.split drops trailing empty strings, A,B; gives one entry.
        instruments.add(new InstrumentInfo(i + 1, keyValues[0], keyValues[1], serverTimeZone));
      }
    }

    if (testingWithoutTradingStation) {
      // The test client and spread are seeded before the ChartStation exists, so the frame finds
      // them in the caches when show() builds it.
      seedTestUser(session, clientCache, spreadCache, rateCache);
    }
    ChartStation cs = new ChartStation(clientContext, connectionManager, dataProvider,
      commandRouter, userProvider, messageAccessor, session, clientCache, spreadCache, rateCache,
      appContext, eventHub);
    cs.setLocale2(locale);
    cs.setInstruments(instruments);
    cs.show();
  }
  /**
   * The listeners of the chart station opened in a main window (connectAndOpen).
   */
  private final List<ChartStationListener> stationListeners = new CopyOnWriteArrayList<ChartStationListener>();
  /**
   * The charts the window of charts opens once the chart engine's start data are in.
   */
  private List<ChartSetting> chartSettings = new ArrayList<ChartSetting>();
  /**
   * The window of charts opened in a main window, null when none is open.
   */
  private ChartTerminalFrame terminalFrame = null;

  /**
   * Null and already-registered listeners (compared with equals) are ignored. The copy-on-write
   * list lets notifications iterate while listeners are added from other threads.
   */
  public void addListener(ChartStationListener listener) {
    if (listener != null && !stationListeners.contains(listener)) {
      stationListeners.add(listener);
    }
  }

  /**
   * Set the charts to open.
   * @param chartSettings
   *          the charts the window of charts opens when the chart engine is ready
   */
  public void setChartSettings(List<ChartSetting> chartSettings) {
    // The list is copied, so later changes to the caller's list have no effect; a null argument
    // throws NullPointerException from the ArrayList constructor.
    this.chartSettings = new ArrayList<ChartSetting>(chartSettings);
  }

  /**
   * The charts open in the window of charts (the charts set when none is open), to be opened again next time.
   * @return the charts' settings
   */
  public List<ChartSetting> getChartSettings() {
    // With no window of charts open, a copy of the stored settings is returned, so callers cannot
    // change the stored list through it.
    if (terminalFrame == null) {
      return new ArrayList<ChartSetting>(chartSettings);
    }
    List<ChartSetting> settings = new ArrayList<ChartSetting>();
    for (JInternalFrame frame : terminalFrame.getChartFrames()) {
      // Only ChartInternalFrame instances are saved; any other internal frame in the window is
      // skipped. Each setting records the chart's id, time scale, rate code and mode, along with
      // the frame's current bounds.
      if (frame instanceof ChartInternalFrame) {
        ChartRequest request = ((ChartInternalFrame) frame).getChartRequest();
        ChartSettingVo setting = new ChartSettingVo(request.getChartId(), request.getTimeScaleCode(),
          request.getRateCode(), frame.getBounds());
        setting.setChartMode(request.getChartMode());
        settings.add(setting);
      }
    }
    return settings;
  }

  /**
   * Connects to the chart engine as the session's user, and opens in the owner the window of charts, whose charts
   * (the chart settings) open once the engine's start data are in.
   * @param owner
   *          the main window
   * @return the window of charts, to be added to the owner's desktop
   */
  public ChartTerminalFrame connectAndOpen(Frame owner) {
    // Both the instance locale and the login come from the host's session, replacing whatever
    // setLocale2 stored.
    locale = userSession.getLocale();
    appContext.login(userSession.getUserType(), userSession.getUserCode());
    List<SystemSettingVo> servers = appContext.getSystemSettings();
    // Falls back to the first server when the configured index is past the end. For example, with
    // 3 servers and index 5, entry 0 is used. An empty list makes get throw.
    appContext.setSystemSetting(servers.get(ChartServerConfig.serverIndex < servers.size()
      ? ChartServerConfig.serverIndex : 0));
    appContext.setTimeZone(userSession.getTimeZone());
    appContext.setLocale(locale);
    // These casts require that the TradeContext is a MarketDataService and the ClientSession is an
    // OrderService; main builds the former, and otherwise a ClassCastException is thrown here.
    terminalFrame = new ChartTerminalFrame(owner, clientContext, connectionManager, dataProvider,
      (MarketDataService) commandRouter, dataProvider.getChartFactory(), messageAccessor,
      (OrderService) userSession, clientRepository, spreadRepository, connectionSource, appContext, eventHub);
    // The frame is captured in a final local so the callbacks keep using this window even after
    // disconnect clears terminalFrame.
    final ChartTerminalFrame opened = terminalFrame;
    opened.addChartListener(new ChartEventListener() {
      public void onEvent(String messageKey, Object... arguments) {
        for (ChartStationListener listener : stationListeners) {
          listener.showNotice(messageKey, arguments);
        }
      }

      public void onMessage(String messageKey, Object... arguments) {
        // Messages are forwarded as notices, the same way as events.
        onEvent(messageKey, arguments);
      }

      public void onStatus(int status) {
      }

      public void onChartCountChanged(int numberOfCharts) {
      }

      public void onChartsClosed() {
        // Each registered listener is told that the charts were closed, while terminalFrame stays
        // set until disconnect.
        for (ChartStationListener listener : stationListeners) {
          listener.closed();
        }
      }

      public void onTerminalClosed() {
      }
    });
    appContext.addConnectionObserver(new TerminalHost() {
      // ready holds per observer whether the start data were already handled. It stops repeated
      // status reports from opening the charts twice, and it makes the connection-lost case fire
      // only after a ready state.
      private boolean ready = false;

      public void onConnectionStatus(CeConnectionVo connection) {
        if (connection.getStatus(12) && connection.getStatus(220) && !ready) {
          // 220: the start data are in
          ready = true;
          // The settings are snapshotted when ready is reached, so a later setChartSettings call
          // does not change the charts opened for this transition. After a connection loss and a
          // new ready state, the charts are opened again from a fresh snapshot.
          final List<ChartSetting> charts = new ArrayList<ChartSetting>(chartSettings);
          // Chart creation and the statusReady notice run on the event thread, and listeners are
          // only told the status is ready after every chart has been created.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              for (ChartSetting chart : charts) {
                opened.createChart(chart);
              }
              for (ChartStationListener listener : stationListeners) {
                listener.statusReady();
              }
            }
          });
        } else if (connection.getStatus(13) && ready) {
          // Clearing ready re-arms the observer, so a later ready report opens the charts again.
          ready = false;
          for (ChartStationListener listener : stationListeners) {
            listener.connectionLost();
          }
        }
      }
    });
    // Both the listener and the observer are attached before prepare() is called, so status
    // reports that follow prepare() reach them.
    appContext.prepare();
    return opened;
  }

  /**
   * Disconnects from the chart engine and closes the window of charts.
   */
  public void disconnect() {
    // The order is reset, then disconnect, then close the window.
    appContext.reset();
    appContext.disconnect();
    if (terminalFrame != null) {
      // Clearing the field makes getChartSettings fall back to the stored settings.
      terminalFrame.dispose();
      terminalFrame = null;
    }
    // Listeners are told of the disconnect even when no window of charts was open.
    for (ChartStationListener listener : stationListeners) {
      listener.disconnected();
    }
  }
}
