/*
 * Starts the trading station client and wires its shared objects together in a fixed order. `main`
 * does the setup: it sets the default locale, then the i18n message source, then settings from
 * `SessionFactory`, then the default time zone and the logger. It then gets the dispatcher,
 * session controller and provider singletons, builds the code stores and notification manager,
 * logs system info, installs Swing font defaults and picks a `ConnectionManager` by connection
 * mode. The instance keeps those collaborators only to pass them to the frame and login dialog
 * built in `launchUi`. `reportDeadlock` is the callback that `DeadlockDetector` invokes once
 * `main` starts it with this app.
 */
package com.evdatia.rinex.fo.client.ts;

import com.evdatia.rinex.fo.client.cs.config.ConnectionSettings;
import com.evdatia.rinex.fo.client.cs.connection.ConnectionManager;
import com.evdatia.rinex.fo.client.cs.connection.StatelessConnectionManager;
import com.evdatia.rinex.fo.client.cs.config.ConnectionMode;
import com.evdatia.rinex.fo.client.ts.app.DeadlockDetector;
import com.evdatia.rinex.fo.client.ts.app.DeadlockHandler;
import com.evdatia.rinex.fo.client.ts.connection.SoundPlayer;
import com.evdatia.rinex.fo.client.ts.common.Locales;
import com.evdatia.rinex.fo.client.ts.core.MessageLogger;
import com.evdatia.rinex.fo.client.ts.app.Session;
import com.evdatia.rinex.fo.client.ts.app.UiFonts;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.config.StationConfig;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.client.ts.message.store.MessageStoreFactory;
import com.evdatia.rinex.fo.client.ts.resource.AppResources;
import com.evdatia.rinex.fo.client.ts.resource.UiResources;
import com.evdatia.rinex.fo.client.ts.service.DataProvider;
import com.evdatia.rinex.fo.client.ts.channel.MessageDispatcher;
import com.evdatia.rinex.fo.client.ts.service.OrderProvider;
import com.evdatia.rinex.fo.client.ts.service.ProviderRegistry;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.client.ts.cache.NotificationManager;
import com.evdatia.rinex.fo.client.ts.service.TradeProvider;
import com.evdatia.rinex.fo.client.ts.store.AgreementStore;
import com.evdatia.rinex.fo.client.ts.store.CodeStore;
import com.evdatia.rinex.fo.client.ts.store.ErrorStore;
import com.evdatia.rinex.fo.client.ts.store.RateStore;
import com.evdatia.rinex.fo.client.ts.store.ServerStore;
import com.evdatia.rinex.fo.client.ts.store.UserStore;
import com.evdatia.rinex.fo.client.ts.ui.TradingStationFrame;
import com.evdatia.rinex.fo.client.ts.ui.login.LoginDialog;
import com.evdatia.rinex.fo.client.ts.vo.LogMessageVo;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Main class for Trading Station application.
 *
 */
public class TradingStationApp implements DeadlockHandler {
    /**
     * Used only for the before and after locale debug lines in `launchUi`.
     */
    private static final transient Log log = LogFactory.getLog(TradingStationApp.class);
    /**
     * Every field is set once by the constructor and read only inside the `Runnable` that
     * `launchUi` queues, so nothing here changes after construction.
     */
    private final StationConfig stationConfig;
    private final StationSettings stationSettings;
    private final ConnectionSettings connectionSettings;
    private final Session session;
    private final SessionController clientState;
    private final MessageSourceAccessor messageAccessor;
    private final ProviderRegistry registry;
    private final DataProvider dataProvider;
    private final MessageDispatcher gateway;
    private final ConnectionManager connection;
    /**
     * Typed as the `CodeStore` interface, while `main` passes the concrete `RateStore`,
     * `ServerStore`, `UserStore`, `AgreementStore` and `ErrorStore`, plus whatever
     * `MessageStoreFactory` returns.
     */
    private final CodeStore<String> rateStore;
    private final CodeStore<Short> serverStore;
    private final CodeStore<String> userStore;
    private final CodeStore<String> agreementStore;
    private final CodeStore<String> errorStore;
    private final CodeStore<String> messageStore;

    /**
     * @param stationConfig Station configuration.
     * @param stationSettings Station settings.
     * @param connectionSettings Configuration for network connection.
     * @param session Message session.
     * @param clientState Keeps track of the client state.
     * @param messageAccessor Localized message accessor.
     * @param registry Provider registry.
     * @param dataProvider data provider.
     * @param gateway Message gateway.
     * @param connection Connection manager.
     * @param rateStore Rate store.
     * @param serverStore Server store.
     * @param userStore User store.
     * @param agreementStore Agreement store.
     * @param errorStore Error store.
     * @param messageStore Message store.
     */
    public TradingStationApp(final StationConfig stationConfig, final StationSettings stationSettings,
        final ConnectionSettings connectionSettings, final Session session, final SessionController clientState,
        final ConnectionManager connection, final MessageSourceAccessor messageAccessor, final ProviderRegistry registry,
        final DataProvider dataProvider, final MessageDispatcher gateway, final CodeStore<String> rateStore,
        final CodeStore<Short> serverStore, final CodeStore<String> userStore, final CodeStore<String> agreementStore,
        final CodeStore<String> errorStore, final CodeStore<String> messageStore) {
        this.stationConfig = stationConfig;
        this.stationSettings = stationSettings;
        this.connectionSettings = connectionSettings;
        this.session = session;
        this.clientState = clientState;
        this.messageAccessor = messageAccessor;
        this.registry = registry;
        this.dataProvider = dataProvider;
        this.gateway = gateway;
        this.connection = connection;
        this.rateStore = rateStore;
        this.serverStore = serverStore;
        this.userStore = userStore;
        this.agreementStore = agreementStore;
        this.errorStore = errorStore;
        this.messageStore = messageStore;
    }

    /**
     * Display user interface.
     */
    public void launchUi() {
        // Queues all component creation on the Swing event dispatch thread and returns at once, so
        // `main` goes on to start deadlock detection while the frame may not exist yet.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Runs on the event dispatch thread before any component of this window is
                // constructed.
                UiResources.initialize();

                // The frame context bundles a subset of the same instances that the frame also
                // receives directly, so both see one shared session, controller and connection.
                final FrameContext frameContext = new FrameContext(stationConfig, stationSettings, connectionSettings,
                    session, messageAccessor, clientState, connection, registry, dataProvider, gateway);
                final TradingStationFrame frame = new TradingStationFrame(stationConfig, stationSettings, connectionSettings,
                    session, clientState, connection, messageAccessor, rateStore, serverStore,
                    userStore, agreementStore, errorStore, messageStore, frameContext);
                log.debug("TerminalFrame locale (B): " + frame.getLocale());
                // The frame's locale is replaced after construction with the one held by the
                // client state, which `main` prepared through `initUserSession`. The surrounding
                // debug lines record the value before and after the change.
                frame.setLocale(clientState.getLocale());
                log.debug("TerminalFrame locale (A): " + frame.getLocale());
                // The frame is made visible first because it is passed as the owner of the login
                // dialog built next.
                frame.setVisible(true);

                final LoginDialog loginDialog = new LoginDialog(frame, clientState, messageAccessor);
                log.debug("LoginDialog locale (B): " + loginDialog.getLocale());
                // Receives the same client state locale as the frame, so both windows localize
                // alike.
                loginDialog.setLocale(clientState.getLocale());
                log.debug("LoginDialog locale (A): " + loginDialog.getLocale());
                loginDialog.setVisible(true);
            }
        });
    }

    @Override
    public void reportDeadlock(final Thread[] deadlockedThreads) {
        // Writes to standard error rather than the commons log. With an empty array only the two
        // header lines appear.
        System.err.println("Deadlocked Threads:");
        System.err.println("-------------------");
        // Each thread is printed through its `toString`, followed by its current stack frames,
        // each indented by one tab.
        for (final Thread dThread : deadlockedThreads) {
            System.err.println(dThread);
            for (final StackTraceElement stackTraceElement : dThread.getStackTrace()) {
                System.err.println("\t" + stackTraceElement);
            }
        }
    }

    /**
     * Sets default fonts used in user interface.
     */
    private static void applyUiFonts(final SessionController clientState) {
        // Turns off the bold default fonts of the Metal look and feel. Like the puts below, it
        // changes global `UIManager` defaults, so it only affects components created afterwards,
        // which is why `main` calls this before `launchUi`.
        UIManager.put("swing.boldMetal", Boolean.FALSE);

        // One font instance is shared by every component key below, giving the whole interface a
        // single typeface.
        final Font defaultFont = UiFonts.getDefaultFont();
        UIManager.put("Button.font", defaultFont);
        UIManager.put("CheckBox.font", defaultFont);
        UIManager.put("ComboBox.font", defaultFont);
        UIManager.put("EditorPane.font", defaultFont);
        UIManager.put("InternalFrame.titleFont", defaultFont);
        UIManager.put("Label.font", defaultFont);
        UIManager.put("Menu.font", defaultFont);
        UIManager.put("MenuItem.font", defaultFont);
        UIManager.put("OptionPane.font", defaultFont);
        UIManager.put("Panel.font", defaultFont);
        UIManager.put("RadioButtonMenuItem.font", defaultFont);
        UIManager.put("PasswordField.font", defaultFont);
        UIManager.put("RadioButton.font", defaultFont);
        UIManager.put("ScrollPane.font", defaultFont);
        UIManager.put("TabbedPane.font", defaultFont);
        UIManager.put("Table.font", defaultFont);
        UIManager.put("TableHeader.font", defaultFont);
        UIManager.put("TextArea.font", defaultFont);
        UIManager.put("TextField.font", defaultFont);
        UIManager.put("TextPane.font", defaultFont);
        UIManager.put("Viewport.font", defaultFont);

        UIManager.put("ProgressBar.font", defaultFont);
        UIManager.put("List.font", defaultFont);

        UIManager.put("DatePicker.font", defaultFont);
        UIManager.put("Spinner.font", defaultFont);

        // Text in disabled combo boxes is drawn black. Wrapping it in `ColorUIResource` marks it
        // as a look-and-feel default rather than a value set on a single component.
        UIManager.put("ComboBox.disabledForeground", new ColorUIResource(Color.black));
    }

    /**
     * Log system info.
     * @param environment Runtime environment.
     * @param clientState Keeps track of the client state.
     */
    private static void logSystemInfo(final Environment environment, final SessionController clientState) {
        // Read before login, so these are whatever `initUserSession` in `main` placed in the
        // client state.
        final String serverName = clientState.getServerDisplayName();
        final String userCode = clientState.getUserCode();

        // The same message key is logged for every line, with two arguments: a label and its
        // value.
        final String message = "logging.machine.info";
        final String arg00 = "  trading.station.version";
        final String arg01 = "Version 4.20.176";
        MessageLogger.getInstance().log(
            serverName, userCode,
            LogMessageVo.LogMessageType.SYS_INFO, null, message, new String[] {arg00, arg01});

        final String[] keys = {
            "java.runtime.name", "java.runtime.version", "java.vendor",
            "java.version", "java.vm.info", "java.vm.name",
            "os.arch", "os.name", "os.version",
            "sun.os.patch.level", "sun.cpu.isalist"
        };

        final Properties p = System.getProperties();
        for (final String key : keys) {
            // Pads on the left to 25 characters so the values line up in the log. For example,
            // `os.name` (7 characters) gets 18 leading spaces; the longest key here,
            // `java.runtime.version`, has 20.
            final String arg0 = StringUtils.leftPad(key, 25);
            // `getProperty` returns null when the JVM does not define a key, for instance the
            // `sun.*` entries on some runtimes, and that null is passed on as the second argument.
            final String arg1 = p.getProperty(key);
            MessageLogger.getInstance().log(
                serverName, userCode,
                LogMessageVo.LogMessageType.SYS_INFO, null, message, new String[] {arg0, arg1});
        }
    }

    /**
     * Trading Station application entry point.
     *
     * @param args Program arguments.
     */
    public static void main(final String[] args) {

        ///////////////////////////////////////////////
        /// (0) Initialize locale.
        ///////////////////////////////////////////////

        Locale.setDefault(Locales.DEFAULT);
        /////////////////////////////////////////////////////////////////////////
        /// (1) Create global objects.
        /////////////////////////////////////////////////////////////////////////

        // Create resource boundle for i18n.
        final String[] resourceBundles = new String[] {
            "i18n.ts.TS-Code", "i18n.ts.TS-General", "i18n.ts.TS-Agreement", "i18n.ts.TS-ErrorCode",
            "i18n.ts.TS-Message", "i18n.ts.TS-Rate", "i18n.ts.TS-Server",
            "i18n.ts.TS-TechnicalAnalysis", "i18n.ts.TS-UserInterface",
            "i18n.cs.CS-ErrorCode", "i18n.cs.CS-UserInterface"
        };

        // Spring searches the basenames in array order and uses the first bundle that defines a
        // code, so when a code appears in more than one bundle, the bundle earlier in the list
        // wins.
        final ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
        messageSource.setBasenames(resourceBundles);
        // Lookups made without an explicit locale fall back to the JVM default, which is why step
        // (0) sets that default before anything is resolved.
        final MessageSourceAccessor messageAccessor = new MessageSourceAccessor(messageSource);

        // Passed to `NotificationManager` in step (2) as its sound player.
        final SoundPlayer listenerRegistry = new SoundPlayer();
        final StationConfig stationConfig = SessionFactory.getStationConfig();
        final StationSettings stationSettings = SessionFactory.getStationSettings();
        final ConnectionSettings connectionSettings = SessionFactory.getConnectionSettings();

        // Set before the logger starts and before any store or window is created, so all later
        // time handling in the process uses the station's zone.
        TimeZone.setDefault(stationSettings.getTimeZone());

        final Environment environment = stationSettings.getEnvironment();
        MessageLogger.getInstance().setEnvironment(environment);
        // The environment has to be in place before `start`. The session controller is injected
        // only after the provider setup further down.
        MessageLogger.getInstance().start();

        final MessageDispatcher gateway = MessageDispatcher.getInstance();
        final Session session = new Session(environment, gateway);
        final SessionController clientState = SessionController.getInstance();
        // Must run before `logSystemInfo` reads the server name and user code, and before
        // `launchUi` reads the locale.
        clientState.initUserSession(stationSettings);
        final ProviderRegistry registry = ProviderRegistry.getInstance();
        final DataProvider dataProvider = DataProvider.getInstance();
        final TradeProvider tradeProvider = TradeProvider.getInstance();
        final OrderProvider orderProvider = OrderProvider.getInstance();
        // The registry is given the trade and order provider singletons. The `refresh` on the next
        // line acts on the same order provider instance.
        registry.setTradeProvider(tradeProvider);
        registry.setOrderProvider(orderProvider);
        OrderProvider.getInstance().refresh();
        AppResources.initialize();
        // Inject dependencies for logging.
        MessageLogger.getInstance().setSessionController(clientState);

        //////////////////////////////////////////
        /// (2) Create global data providers
        //////////////////////////////////////////
        final RateStore rateStore = new RateStore(messageAccessor);
        // Each store wraps the one shared message accessor, so all of them resolve text through
        // the same bundles and locale.
        final ServerStore serverStore = new ServerStore(messageAccessor);
        final UserStore userStore = new UserStore(messageAccessor);
        final AgreementStore agreementStore = new AgreementStore(messageAccessor);
        final ErrorStore errorStore = new ErrorStore(messageAccessor);
        final CodeStore<String> messageStore = MessageStoreFactory.create(messageAccessor);

        NotificationManager.getInstance().setSoundPlayer(listenerRegistry);
        // The sound player is set before `init`, which receives the accessor plus the rate and
        // server stores built just above.
        NotificationManager.getInstance().init(messageAccessor, rateStore, serverStore);

        // Log system info and apply custom fonts before login dialog is shown.
        logSystemInfo(environment, clientState);
        // Installed before `launchUi`, so every component built on the event dispatch thread picks
        // up these fonts.
        applyUiFonts(clientState);

        /////////////////////////////////////////////////////////////////////////
        /// (3) Create Trading Station Application
        /////////////////////////////////////////////////////////////////////////
        final ConnectionManager connection;
        // Only the two known modes produce a manager. Any other value, including null, throws
        // here, so `main` ends before any window is queued or deadlock detection starts.
        if (connectionSettings.getConnectionMode() == ConnectionMode.STATEFUL_MODE) {
            connection = new ConnectionManager(connectionSettings, clientState, gateway);
        } else if (connectionSettings.getConnectionMode() == ConnectionMode.STATELESS_MODE) {
            connection = new StatelessConnectionManager(connectionSettings, clientState, gateway);
        } else {
            throw new RuntimeException("Unknown connection mode: " + connectionSettings.getConnectionMode());
        }

        // The arguments are positional and differ from the field order: the connection comes
        // before the message accessor.
        final TradingStationApp app = new TradingStationApp(stationConfig, stationSettings,
            connectionSettings, session, clientState, connection, messageAccessor, registry, dataProvider,
            gateway, rateStore, serverStore, userStore, agreementStore, errorStore, messageStore);

        /////////////////////////////////////////////////////////////////////////
        /// (4) Launch user interface.
        ////////////////////////////////////////////////////////////////////////
        app.launchUi();

        /////////////////////////////////////////////////////////////////////////
        /// (5) Start deadlock detection mechanism.
        ////////////////////////////////////////////////////////////////////////
        new DeadlockDetector().start(app);
    }
}
