/*
 * Main terminal window: a Swing frame that holds chart internal frames on a desktop pane, with a
 * menu bar for opening a chart per rate code and for tiling or cascading them. The constructor
 * stores the shared services and builds menus and content through lazy getters. It then registers
 * the frame as a connection observer of the engine client and as a chart notifier of the order
 * service. Charts given earlier through setPendingCharts open once a connection status reports
 * archived data ready, and the chart and windows menus stay disabled until then. dispose undoes
 * both registrations and stops, resets and disconnects the engine, after which chart event
 * listeners receive onTerminalClosed.
 */
package com.evdatia.rinex.fo.client.cs.chart;

import com.evdatia.rinex.chart.common.context.ChartContext;
import com.evdatia.rinex.chart.common.vo.RateCodeVo;
import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.cs.engine.ClientContextHolder;
import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.cs.listener.TerminalHost;
import com.evdatia.rinex.fo.client.cs.vo.CeConnectionVo;
import com.evdatia.rinex.fo.client.cs.style.ChartFactory;
import com.evdatia.rinex.fo.client.cs.ChartDescriptor;
import com.evdatia.rinex.fo.client.cs.chartframe.ChartInternalFrame;
import com.evdatia.rinex.fo.client.cs.style.TerminalColors;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.chart.service.listener.ChartEventListener;
import com.evdatia.rinex.fo.client.ts.chart.station.host.ChartHost;
import com.evdatia.rinex.fo.client.ts.listener.ChartNotifier;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.util.MarketDataService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

public class TerminalFrame extends JFrame implements ChartHost, TerminalHost, ChartNotifier {
	private static final long serialVersionUID = -7576597528106348514L;
	private static final transient Log LOG = LogFactory.getLog(TerminalFrame.class);
	/**
	 * Last issued chart sequence number, 0 before any. It is written only inside the synchronized
	 * nextSequenceId and is volatile so getLastSequenceId can read it without the lock.
	 */
	private volatile int sequenceId = 0;
	
	/**
	 * Copy-on-write list, so the notify loops can iterate while listeners add or remove
	 * themselves; add and remove ignore null, and add skips duplicates.
	 */
	private final List<ChartEventListener> chartListeners = new CopyOnWriteArrayList<ChartEventListener>();
	private final ApplicationContext terminalConfig;
	private final AgreementInfo connectionManager;
	private final AppState chartSettings;
	private final MarketDataService marketDataService;
	private final ChartFactory chartFactory;
	private final MessageSourceAccessor messages;
	/**
	 * Shared by every menu and menu item: each registers it as a property change listener and
	 * carries its text key in the message.key client property.
	 */
	private final MessageBinder localeListener;
	private final OrderService connectionEventRegistry;
	private final ClientCache chartStateProvider;
	private final SpreadCache chartDataFeed;
	private final RateCache chartDataHandler;
	private final ChartEngineClient clientContext;
	private final ChartContext chartContext;
	
	private JPanel contentPanel = null;
	private TerminalMenuBar menuBar = null;
	private JDesktopPane desktopPane = null;
	
	/**
	 * Charts to open when archived data is ready; openChartFrames sets it to null afterwards, so
	 * the list is used once.
	 */
	private List<ChartDescriptor> pendingCharts = null;
	private boolean chartsOpened = false;
	private boolean disposed = false;

	public TerminalFrame(final ApplicationContext configStore, final AgreementInfo settings, final AppState appState, final MarketDataService dataService, final ChartFactory factory, final MessageSourceAccessor accessor, final OrderService registry, final ClientCache stateService, final SpreadCache feed, final RateCache handler, final ChartEngineClient engine, final ChartContext context) {
		super();
		terminalConfig = configStore;
		connectionManager = settings;
		chartSettings = appState;
		marketDataService = dataService;
		chartFactory = factory;
		messages = accessor;
		localeListener = new MessageBinder(messages);
		connectionEventRegistry = registry;
		chartStateProvider = stateService;
		chartDataFeed = feed;
		chartDataHandler = handler;
		chartContext = context;
		clientContext = engine;
		// Set before initialize adds the locale listener, so this call does not retitle the frame;
		// initialize sets the title itself.
		setLocale(clientContext.getLocale());
		initialize();
		// Registration comes after the UI is built, so onConnectionStatus finds the menus and
		// desktop pane already in place.
		clientContext.addConnectionObserver(this);
		connectionEventRegistry.addChartNotifier(this);
	}
	
	/**
	 * Initializes the frame.
	 */
	private void initialize() {
		// Component.setLocale fires a locale property change, so every later change, including
		// through changeLocale, retitles the frame from the message source.
		addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName().equals("locale")) {
					setTitle(messages.getMessage("cs.terminal.application.name", new Object[] { "1.0.10-rc7" }, getLocale()));
				}
			}
		});
		
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// Fires after super.dispose, so chart listeners learn of the close once the engine
				// has already been stopped and disconnected.
				notifyFrameClosed();
				LOG.debug("The ChartStation terminal frame has been closed.");
			}
			
			@Override
			public void windowClosing(WindowEvent e) {
				LOG.debug("Closing ChartStation terminal frame. " );
				// With DO_NOTHING_ON_CLOSE the close button only triggers this handler, so each
				// user close goes through the overridden dispose teardown.
				dispose();
			}
		});
		
		setJMenuBar(getTerminalMenuBar());
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setTitle("Chart Terminal");
		setTitle(messages.getMessage("cs.terminal.application.name", new Object[] { "1.0.10-rc7" }, getLocale()));
		setBounds(new Rectangle(0, 0, 1000, 750));
		setContentPane(getContentPanel());
		
		// The chart and windows menus stay disabled until onConnectionStatus opens the pending
		// charts.
		setChartActionsEnabled(false);
	}
	
	/**
	 * Logs the next value, then increments and returns it, so the first id is 1, then 2, and so
	 * on.
	 */
	private synchronized int nextSequenceId() {
		LOG.debug(new StringBuilder("Chart Sequence ID: ").append(sequenceId+1).toString());
		return ++sequenceId;
	}
	
	private TerminalMenuBar getTerminalMenuBar() {
		if (menuBar == null) {
			menuBar = new TerminalMenuBar();
		}
		return menuBar;
	}

	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBackground(Color.BLACK);
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getDesktopPane(), BorderLayout.CENTER);
		}
		return contentPanel;
	}
	
	private JDesktopPane getDesktopPane() {
		if (desktopPane == null) {
			desktopPane = new JDesktopPane();
			desktopPane.setBackground(TerminalColors.DESKTOP_BACKGROUND);
		}
		return desktopPane;
	}
	
	public void setPendingCharts(final List<ChartDescriptor> list) {
		this.pendingCharts = list;
	}
	
	public boolean isDisposed() {
		return disposed;
	}
	
	@Override
	public void addChartListener(final ChartEventListener listener) {
		if (listener != null && !chartListeners.contains(listener)) {
			chartListeners.add(listener);
		}
	}
	
	@Override
	public void removeChartListener(final ChartEventListener listener) {
		if (listener != null) {
			chartListeners.remove(listener);
		}
	}
	
	@Override
	public void notifyStatus(int status) {
		// Listeners run in registration order on the caller's thread; an exception from one ends
		// the loop for the rest.
		for (final ChartEventListener listener : chartListeners) {
			listener.onStatus(status);
		}
	}
	
	@Override
	public void notifyMessage(String messageKey, Object... args) {
		for (final ChartEventListener listener : chartListeners) {
			listener.onMessage(messageKey, args);
		}
	}
	
	@Override
	public void notifyFrameClosed() {
		for (final ChartEventListener listener : chartListeners) {
			listener.onTerminalClosed();
		}
	}
	
	@Override
	public int getLastSequenceId() {
		return sequenceId;
	}
	
	@Override
	public JInternalFrame[] getChartFrames() {
		// The empty-array fallback covers calls made before initialize has created the desktop
		// pane.
		if (desktopPane != null) {
			return desktopPane.getAllFrames();
		}
		return new JInternalFrame[]{};
	}
	
	@Override
	public int getChartCount() {
		// Counts every internal frame on the desktop; createChartFrame compares this count with
		// the configured maximum.
		return ((desktopPane!=null)&&(desktopPane.getAllFrames()!=null))?desktopPane.getAllFrames().length:0;
	}
	
	@Override
	public ChartView[] getChartViews() {
		return null;
	}
	
	@Override
	public void dispose() {
		// Flag set and frame hidden before teardown starts, so isDisposed already reports true
		// while the rest runs.
		disposed = true;
		setVisible(false);
		clientContext.removeConnectionObserver(this);
		connectionEventRegistry.removeChartNotifier(this);
		// Both registrations made in the constructor are undone before the engine is stopped,
		// reset and disconnected.
		ClientContextHolder.getInstance().stop();
		clientContext.reset();

        // A failed disconnect is only logged; super.dispose still runs and fires windowClosed.
        if (!clientContext.disconnect()) {
        	LOG.warn("Cannot disconnect the netClient forcibly.");
        }
        super.dispose();
        LOG.debug("Terminal Frame ends in dispose method.");
	}
	
	@Override
	public void changeLocale(final Locale locale) {
		if (locale == null) {
			return;
		}
		LOG.debug(new StringBuilder("Locale is changed to ").append(locale).toString());
		// Retitles the frame through the listener from initialize; each menu and item below then
		// gets setLocale, which notifies its registered MessageBinder together with its
		// message.key.
		setLocale(locale);
		getTerminalMenuBar().getChartMenu().setLocale(locale);
		getTerminalMenuBar().getCurrencyMenu().setLocale(locale);
		// Each rate code item is updated separately because each carries its own message key.
		for (int i=0; i < getTerminalMenuBar().getCurrencyMenu().getItemCount(); i++) {
			getTerminalMenuBar().getCurrencyMenu().getItem(i).setLocale(locale);
		}
		getTerminalMenuBar().getWindowsMenu().setLocale(locale);
		getTerminalMenuBar().getTileItem().setLocale(locale);
		getTerminalMenuBar().getCascadeItem().setLocale(locale);
	}
	
	@Override
	public void onConnectionStatus(final CeConnectionVo connectionStatus) {
		// The branches exclude each other: while flag 12 is set, flags 3, 13 and 15 are not
		// examined.
		if (connectionStatus.getStatus(12)) {
			// 220: initial archived data is ready
			if (connectionStatus.getStatus(220) && !chartsOpened) {
				LOG.debug("Going to open chart frame [STATUS_INIT_ARCHIVED_DATA_READY].");
				chartsOpened = true;
				openChartFrames();
				setChartActionsEnabled(true);
				LOG.debug("Chart frames are initialized and opened.");
			}
		} else if (connectionStatus.getStatus(3) && !connectionStatus.getStatus(13)) {
			// The message dialog is modal, so dispose runs only after the user dismisses it.
			JOptionPane.showMessageDialog(this, new StringBuilder("XXX: ").append(messages.getMessage("message.00003", getLocale())).toString());
			dispose();
		} else if (connectionStatus.getStatus(15)) {
			JOptionPane.showMessageDialog(this, "Reconnected");
		}
	}

	/**
	 * Enables or disables the chart and windows menus.
	 */
	private void setChartActionsEnabled(final boolean enable) {
		getTerminalMenuBar().getChartMenu().setEnabled(enable);
		getTerminalMenuBar().getWindowsMenu().setEnabled(enable);
	}

	private void openChartFrames() {
		LOG.debug("Initializing chart internal frames");
		// Each descriptor supplies only its time scale and rate code, and createChartFrame builds
		// a fresh descriptor with a new sequence id. Charts over the limit come back null and are
		// skipped, and each one sends the limit message.
		if (pendingCharts != null) {
			for (final ChartDescriptor descriptor : pendingCharts) {
				ChartInternalFrame frame = createChartFrame(descriptor.getTimeScaleCode(), descriptor.getRateCode());
				if (frame != null) {
					getDesktopPane().add(frame);
				}
			}
		}
		// Cleared even when it was already null, so a second call opens nothing.
		pendingCharts = null;
	}
	
	private ChartInternalFrame createChartFrame(final String timeScaleCode, final String rateCode) {
		int upperChartLimit = chartSettings.getMaxChartCount();
		// The frame is not added here; callers add it, which raises the count for the next check.
		// Example: with a limit of 4 and 4 frames open, this notifies cs.terminal.message.10001
		// with 4 and returns null without using a sequence id.
		if (getChartCount() < upperChartLimit) {
			TimeZone frameTimeZone = clientContext.getTimeZone();
			if (frameTimeZone == null) {
				// Thrown explicitly, so it fires whether or not assertions are enabled.
				throw new AssertionError("Cannot get server time zone from the chart station context.");
			}
			final ChartDescriptor chartDescriptor = new ChartDescriptor(nextSequenceId(), timeScaleCode, rateCode, frameTimeZone);
			ChartInternalFrame frame = new ChartInternalFrame(this, chartFactory, messages, terminalConfig, connectionManager, chartSettings, marketDataService, chartDescriptor, connectionEventRegistry, chartStateProvider, chartDataFeed, chartDataHandler, clientContext, chartContext);
			return frame;
		} else {
			notifyMessage("cs.terminal.message.10001", Integer.valueOf(upperChartLimit));
		}
		return null;
	}
	
	private void tileFrames(final JInternalFrame[] frames, final Rectangle r) {
		if ((frames == null) || (frames.length == 0)) {
			return;
		}
		// Arrays.sort uses the frames' natural ordering, which decides the column-major placement
		// below, so the frames must be mutually comparable.
		Arrays.sort(frames);
		// Only the rectangle's size is used, and frames are laid out from the desktop's origin.
		int w = r.width;
		int h = r.height;
		int frameCount = frames.length;
		// Columns are the floor of the square root, each column gets frameCount / fCols rows, and
		// the remainder goes to the last column. Example: 5 frames give 2 columns, 2 rows and 1
		// extra, so column 0 holds 2 frames of height h/2 and the last column holds 3 frames of
		// height h/3.
		int fCols = (int) Math.sqrt(frameCount);
		int fRows = frameCount / fCols;
		int extra = frameCount % fCols;
		int colW = w / fCols;
		int rowH = h / fRows;
		int pos = 0;
		
		// All columns but the last are filled top to bottom, and pos carries on into the last
		// column; (fCols-1)*fRows + fRows + extra equals frameCount, so each frame is placed
		// exactly once.
		for (int idx=0; idx < fCols-1; idx++) {
			for (int jdx=0; jdx < fRows; jdx++) {
				JInternalFrame f = frames[pos++];
				f.setBounds(idx * colW, jdx*rowH, colW, rowH);
			}
		}
		
		// the last column also takes the remaining frames
		int lastColH = h / (fRows + extra);		
		for (int jdx=0; jdx < fRows + extra; jdx++) {
			JInternalFrame f = frames[pos++];
			f.setBounds((fCols-1)*colW, jdx*lastColH, colW, lastColH);
		}
	}
	
	private void cascadeFrames(final JInternalFrame[] frames, final Rectangle r, final int entryShift) {
		if ((frames == null) || (frames.length == 0)) {
			return;
		}
		Arrays.sort(frames);
		final int levels = 5;
		int w = r.width;
		int h = r.height;
		// At most five frames are cascaded and later ones keep their bounds. Example: 7 frames
		// with a shift of 24 give 5 levels and pos = 5*24 + 3*24 = 192, so each frame is w-192 by
		// h-192 and sits at offsets 0, 24, 48, 72 and 96.
		int actualFrameCount = frames.length > levels ? levels : frames.length;
		int pos = actualFrameCount * entryShift + 3 * entryShift;
		int fWidth = w - pos;
		int fHeight = h - pos;
		
		for (int idx=0; idx < (actualFrameCount > levels ? levels : actualFrameCount); idx++) {
			JInternalFrame frame = frames[idx];
			frame.setBounds(idx*entryShift, idx*entryShift, fWidth, fHeight);
			try {
				// Frames are selected in placement order, so the last one placed is the last
				// selected.
				frame.setSelected(true);
			} catch (PropertyVetoException pve) {
			}
		}
	}
	
	/**
	 * This class represents the terminal's menu bar.
	 */
	public class TerminalMenuBar extends JMenuBar {
		private static final long serialVersionUID = 1914939014700066690L;
		
		private JMenu chartMenu = null;
		private JMenu currencyMenu = null;
		private JMenu windowsMenu = null;
		private JMenuItem tileItem = null;
		private JMenuItem cascadeItem = null;
		
		/**
		 * Creates a menu bar instance.
		 */
		public TerminalMenuBar() {
			super();
			// Each getter builds its menu once and caches it, so changeLocale and
			// setChartActionsEnabled reach these same instances.
			add(getChartMenu());
			add(getWindowsMenu());
		}
		
		/**
		 * Returns the "Chart" menu.
		 * 
		 * @return the "Chart" menu.
		 */
		public JMenu getChartMenu() {
			if (chartMenu == null) {
				chartMenu = new JMenu();
				chartMenu.setText("Chart");
				chartMenu.setMnemonic(KeyEvent.VK_C);
				chartMenu.putClientProperty("message.key", "cs.terminal.menu.chart");
				chartMenu.addPropertyChangeListener(localeListener);
				chartMenu.setLocale(getLocale());
				// The currency submenu sits under Chart, so disabling Chart also blocks opening
				// charts from it.
				chartMenu.add(getCurrencyMenu());
			}
			return chartMenu;
		}
		
		private JMenu getCurrencyMenu() {
			if (currencyMenu == null) {
				currencyMenu = new JMenu();
				currencyMenu.setText("Currency");
				currencyMenu.setMnemonic(KeyEvent.VK_C);
				currencyMenu.putClientProperty("message.key", "cs.terminal.menu.instrument");
				currencyMenu.addPropertyChangeListener(localeListener);
				currencyMenu.setLocale(getLocale());
				// Rate codes are read once, when this menu is first built; a null list leaves the
				// menu empty, and codes added later do not appear.
				List<RateCodeVo> rateCodes = clientContext.getRateCodes();
				if (rateCodes != null) {
					ButtonGroup rateCodeButtons = new ButtonGroup();
					for (RateCodeVo rcVo : rateCodes) {
						final String rCode = rcVo.getCode();
						JMenuItem item = new JMenuItem();
						item.setActionCommand(rCode);
					    item.setText(rCode);
					    // Item text starts as the raw code, and its message key is the upper-cased
					    // code, e.g. a code abc gets the key ABC.
					    item.putClientProperty("message.key", rCode.toUpperCase());
					    item.addPropertyChangeListener(localeListener);
					    item.setLocale(getLocale());
					    item.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								String command = e.getActionCommand();
								// Opens a chart with time scale code TIC for the clicked rate
								// code; at the chart limit createChartFrame returns null and only
								// its limit message is sent.
								ChartInternalFrame frame = createChartFrame("TIC", command);
								if (frame != null) {
									getDesktopPane().add(frame);
									try {
										frame.setSelected(true);
									} catch (PropertyVetoException pve) {
									}
								}
							}
						});
					    rateCodeButtons.add(item);
					    currencyMenu.add(item);
					}
				}
			}
			return currencyMenu;
		}
		
		/**
		 * Returns the "Windows" menu.
		 * 
		 * @return the "Windows" menu.
		 */
		public JMenu getWindowsMenu() {
			if (windowsMenu == null) {
				windowsMenu = new JMenu();
				windowsMenu.setText("Windows");
				windowsMenu.setMnemonic(KeyEvent.VK_W);
				windowsMenu.putClientProperty("message.key","cs.terminal.menu.windows");
				windowsMenu.addPropertyChangeListener(localeListener);
				windowsMenu.setLocale(getLocale());
				windowsMenu.add(getTileItem());
				windowsMenu.add(getCascadeItem());
			}
			return windowsMenu;
		}
		
		private JMenuItem getTileItem() {
			if (tileItem == null) {
				tileItem = new JMenuItem();
				tileItem.setText("Tile");
				tileItem.setMnemonic(KeyEvent.VK_T);
				tileItem.putClientProperty("message.key", "cs.terminal.menu.tile");
				tileItem.addPropertyChangeListener(localeListener);
				tileItem.setLocale(getLocale());
				tileItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Uses the desktop's current size, so the frames fill the pane as it is at
						// the time of the click.
						tileFrames(getDesktopPane().getAllFrames(), getDesktopPane().getBounds());
					}
				});
			}
			return tileItem;
		}
		
		private JMenuItem getCascadeItem() {
			if (cascadeItem == null) {
				cascadeItem = new JMenuItem();
				cascadeItem.setText("Cascade");
				cascadeItem.setMnemonic(KeyEvent.VK_C);
				cascadeItem.putClientProperty("message.key", "cs.terminal.menu.cascade");
				cascadeItem.addPropertyChangeListener(localeListener);
				cascadeItem.setLocale(getLocale());
				cascadeItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Cascades with a 24-pixel step between levels.
						cascadeFrames(getDesktopPane().getAllFrames(), getDesktopPane().getBounds(), 24);
					}
				});
			}
			return cascadeItem;
		}
	} // end TerminalMenuBar class
}
