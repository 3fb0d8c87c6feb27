/*
 * Starts the whole Trading Station through its main after a session has been prepared, then works
 * the main window's menus as a user would. The class setup runs a chart engine server, logs the
 * shared session in with a client and a gold rate, and saves the settings main reads back. The
 * main window is found as the owner of the login dialog. Menu actions are fired on the event
 * thread, and each window they should open is polled for and then closed. The class teardown
 * detaches the main window from the session and restores English.
 */
package com.evdatia.rinex.fo.client.ts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.cs.chart.ChartTerminalFrame;
import com.evdatia.rinex.fo.client.cs.ui.analysis.AddTechnicalAnalysisDialog;
import com.evdatia.rinex.fo.client.cs.ui.analysis.UpdateTechnicalAnalysisDialog;
import com.evdatia.rinex.fo.client.ts.action.Actions;
import com.evdatia.rinex.fo.client.ts.common.Locales;
import com.evdatia.rinex.fo.client.ts.ui.Accounts;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.TradingStationFrame;
import com.evdatia.rinex.fo.client.ts.ui.dialog.AccountExecutiveTreeDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.ChangePasswordDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.ClientGroupDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.CurrencySubscriptionDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.PriceAlertDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.SoundDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.StatementDownloadDialog;
import com.evdatia.rinex.fo.client.ts.ui.frame.AccountBalanceFrame;
import com.evdatia.rinex.fo.client.ts.ui.frame.AccountBalanceLskFrame;
import com.evdatia.rinex.fo.client.ts.ui.frame.AdvancedRateFrame;
import com.evdatia.rinex.fo.client.ts.ui.frame.SimpleRateFrame;
import com.evdatia.rinex.fo.client.ts.ui.frame.TradeFrame;
import com.evdatia.rinex.fo.client.ts.ui.login.LoginDialog;
import com.evdatia.rinex.fo.client.ts.ui.login.MarginOutDialog2;
import com.evdatia.rinex.fo.client.ts.ui.trading.LiquidationFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.NewsFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.OpenPositionFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.OrderFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.RecordFrame;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradingFramesTest;
import com.evdatia.rinex.fo.client.ts.ui.trading.TradeInfoFrame;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.msg.session.LogoutReqMsg;
import com.evdatia.rinex.fo.server.ce.ChartEngineServer;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.MenuElement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order runs a_, b_ and c_ in turn: the login dialog is closed before the menus are fired,
 * and logout, which ends the session, comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
/** The Trading Station as its main starts it: the main window and the login dialog, and each action of its menus. */
public class TradingStationAppTest {

	/**
	 * Started on port 48080 before main runs, and stopped in stop().
	 */
	private static ChartEngineServer engine;

	/**
	 * The main window, taken as the login dialog's owner. It is null until start has found it,
	 * which await checks.
	 */
	private static TradingStationFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		engine = new ChartEngineServer();
		engine.start(48080);
		// With false the session is not made ready here; b_ sets status 12 itself.
		Station.logIn("C", "C1", false);
		// the session's client and rates, as the gateway sends them once logged in
		Accounts.clientOne();
		// A gold rate quoted to two decimals, sent to the session as active records of data type
		// 1200.
		final ClientLink.RateVo2 gold = TradingFramesTest.rate("XAUUSD", "2000.50", "2001.00");
		gold.setDps(Short.valueOf((short) 2));
		gold.setLastDigitRound(Boolean.FALSE);
		gold.setStatus("A");
		Station.data(1200, true, gold);
		Station.SC.saveUserSettings(); // the server last logged in to, which main reads back
		TradingStationApp.main(new String[0]);
		// The login dialog is polled for, since main may show it only after returning.
		final LoginDialog login = (LoginDialog) await(LoginDialog.class);
		frame = (TradingStationFrame) login.getOwner();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Everything runs on the event thread. Windows other than the main one are disposed, then
		// the main window stops listening to the session, because Station.SC is a static instance
		// that outlives this class.
		Screens.onEdt(new Runnable() {
			public void run() {
				for (final Window window : Window.getWindows()) {
					if (window != frame) {
						window.dispose();
					}
				}
				Station.SC.removeConnectionListener(frame);
				Station.SC.removeLocaleListener(frame);
				Station.SC.removeSystemParamListener(frame);
				// the side panels stop following the session
				frame.getContentPane().removeAll();
				frame.setVisible(false);
			}
		});
		engine.stop();
		// The language actions in b_ change the session's locale, so English is put back.
		Station.SC.setLocale(Locales.ENGLISH);
	}

	@Test
	public void a_mainShowsTheMainWindowWithItsMenusAndTheLoginDialogOverIt() throws Exception {
		assertTrue(frame.isShowing());
		// Five menus, with Help last at index 4.
		assertEquals(5, frame.getJMenuBar().getMenuCount());
		assertEquals("Help", frame.getJMenuBar().getMenu(4).getText());
		assertTrue(frame.getTitle(), frame.getTitle().contains("4.20.176"));
		final LoginDialog login = (LoginDialog) await(LoginDialog.class);
		assertTrue(login.isModal());
		final String server = Screens.find(login.getContentPane(), JComboBox.class).get(0).getSelectedItem().toString();
		// The chosen server is the one saved in start, whose display name Station sets so that it
		// ends in Site.
		assertTrue(server, server.endsWith(" Site"));
		close(login);
	}

	@Test
	public void b_eachMenuItemOpensItsWindow() throws Exception {
		// Only status 12 is set here, not the 2 that Station's ready path adds after it.
		Station.SC.updateStatus(12);
		// The window class expected for each action that opens one. Several actions share a class,
		// such as SIMPLE_RATES and WINDOW_SIMPLE_RATES. Each is still checked anew, because close
		// hides a desktop frame and await needs it visible again.
		final Map<Actions, Class<?>> windows = new HashMap<Actions, Class<?>>();
		windows.put(Actions.LOGIN, LoginDialog.class);
		windows.put(Actions.CHANGE_PASSWORD, ChangePasswordDialog.class);
		windows.put(Actions.SOUND, SoundDialog.class);
		windows.put(Actions.CHANGE_PDF_FILE_FONT, JFileChooser.class);
		windows.put(Actions.SIMPLE_RATES, SimpleRateFrame.class);
		windows.put(Actions.ADVANCED_RATES, AdvancedRateFrame.class);
		windows.put(Actions.TABBED_TRADE_INFO, TradeInfoFrame.class);
		windows.put(Actions.SEPERATED_TRADE_INFO, OpenPositionFrame.class);
		windows.put(Actions.CURRENCY_SUBSCRIPTION, CurrencySubscriptionDialog.class);
		windows.put(Actions.ACCOUNT_EXECUTIVE_TREE, AccountExecutiveTreeDialog.class);
		windows.put(Actions.CLIENT_GROUP, ClientGroupDialog.class);
		windows.put(Actions.MARGIN_OUT, MarginOutDialog2.class);
		windows.put(Actions.STATEMENT_DOWNLOAD, StatementDownloadDialog.class);
		windows.put(Actions.PRICE_ALERT, PriceAlertDialog.class);
		windows.put(Actions.OPEN_CHART, ChartTerminalFrame.class);
		windows.put(Actions.TECHNICAL_ANALYSIS, AddTechnicalAnalysisDialog.class);
		windows.put(Actions.TECHNICAL_ANALYSIS_UPDATE_OR_REMOVE, UpdateTechnicalAnalysisDialog.class);
		windows.put(Actions.WINDOW_SIMPLE_RATES, SimpleRateFrame.class);
		windows.put(Actions.WINDOW_ADVANCED_RATES, AdvancedRateFrame.class);
		windows.put(Actions.WINDOW_NEWS, NewsFrame.class);
		windows.put(Actions.WINDOW_TRADE_INFO, TradeInfoFrame.class);
		windows.put(Actions.WINDOW_OPEN_POSITION, OpenPositionFrame.class);
		windows.put(Actions.WINDOW_TRADE, TradeFrame.class);
		windows.put(Actions.WINDOW_ORDER, OrderFrame.class);
		windows.put(Actions.WINDOW_LIQUIDATION, LiquidationFrame.class);
		windows.put(Actions.WINDOW_ACCOUNT_INFO, AccountBalanceFrame.class);
		windows.put(Actions.WINDOW_CHART, ChartTerminalFrame.class);
		windows.put(Actions.WINDOW_RECORD, RecordFrame.class);
		windows.put(Actions.WINDOW_ACCOUNT_BALANCE, AccountBalanceLskFrame.class);
		windows.put(Actions.CONTACT_US, JOptionPane.class);
		windows.put(Actions.ABOUT, JWindow.class);
		// Actions that switch the language, checked through the main window's locale instead of a
		// window.
		final Map<Actions, Locale> locales = new HashMap<Actions, Locale>();
		locales.put(Actions.TRADITIONAL_CHINESE, Locales.TRADITIONAL_CHINESE);
		locales.put(Actions.SIMPLIFIED_CHINESE, Locales.SIMPLIFIED_CHINESE);
		locales.put(Actions.ENGLISH, Locales.ENGLISH);

		final List<Actions> fired = new ArrayList<Actions>();
		for (final JMenuItem item : items(frame.getJMenuBar())) {
			final Actions command = command(item);
			if (command == null || command == Actions.LOGOUT || command == Actions.EXIT
					|| command.name().endsWith("_LINK")) {
				// logout and exit end the session; the links open the web browser
				continue;
			}
			fire(item);
			fired.add(command);
			final Class<?> window = windows.get(command);
			if (command == Actions.MARGIN_OUT) {
				// the withdrawal dialog first reminds the user where the money goes
				assertNotNull(Screens.answer("OK"));
			}
			// An action in neither map, such as DEFAULT_LAYOUT, is only fired, and nothing is
			// awaited for it.
			if (window != null) {
				close(await(window));
			} else if (locales.containsKey(command)) {
				awaitLocale(locales.get(command));
			}
		}
		// Each mapped action must have been found in some menu and fired, so a menu item that is
		// missing fails here rather than going unchecked.
		assertTrue(fired.containsAll(windows.keySet()));
		assertTrue(fired.containsAll(locales.keySet()));
		assertTrue(fired.contains(Actions.DEFAULT_LAYOUT));
		assertTrue(fired.contains(Actions.CHART_TILE_VERTICALLY));
	}

	@Test
	public void c_logoutSendsTheLogoutToTheGateway() throws Exception {
		// A gateway is played for this test so the logout has somewhere to go. It is closed in
		// finally even if no logout arrives.
		final Gateway gateway = new Gateway().logIn("C", "C1");
		try {
			for (final JMenuItem item : items(frame.getJMenuBar())) {
				// Every item carrying the LOGOUT command is fired, in menu order.
				if (command(item) == Actions.LOGOUT) {
					fire(item);
				}
			}
			assertNotNull(gateway.readUntil(LogoutReqMsg.class));
		} finally {
			gateway.close();
		}
	}

	/** The menu's items that send a command, in the order of the menus. */
	private static List<JMenuItem> items(final MenuElement menu) {
		// Depth first: an item is added before its own sub elements are walked.
		final List<JMenuItem> items = new ArrayList<JMenuItem>();
		for (final MenuElement element : menu.getSubElements()) {
			// A JMenu is itself a JMenuItem but only holds others. It is left out, while the
			// recursion still reaches the items of its popup.
			if (element instanceof JMenuItem && !(element instanceof JMenu)) {
				items.add((JMenuItem) element);
			}
			items.addAll(items(element));
		}
		return items;
	}

	private static Actions command(final JMenuItem item) {
		for (final Actions action : Actions.values()) {
			// Matches the item's action command to an enum name. An item whose command names no
			// action gives null, and the callers skip it.
			if (action.name().equals(item.getActionCommand())) {
				return action;
			}
		}
		return null;
	}

	/** The item's action, as the menu sends it to its listeners (a dialog it opens blocks no test). */
	private static void fire(final JMenuItem item) {
		// invokeLater runs the listeners on the event thread without waiting, so the test thread
		// goes on even when a listener opens a modal dialog.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (final ActionListener listener : item.getActionListeners()) {
					// Each listener gets its own event carrying the item's command, as a click
					// would give.
					listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
				}
			}
		});
	}

	/** The window of the type shown (a top window, a window holding it, or a window of the main window's desktop). */
	private static Component await(final Class<?> type) throws Exception {
		// Up to 100 tries 100 ms apart, about 10 seconds, before failing.
		for (int i = 0; i < 100; i++) {
			final Component[] found = new Component[1];
			Screens.onEdt(new Runnable() {
				public void run() {
					for (final Window window : Window.getWindows()) {
						// A showing window counts if it is of the type, or if it is a dialog
						// holding a component of the type, as with a JFileChooser or JOptionPane.
						// The last match in the window list is kept.
						if (window.isShowing() && (type.isInstance(window)
								|| window instanceof JDialog && !Screens.find(window, type).isEmpty())) {
							found[0] = window;
						}
					}
					// Internal frames are searched only when no top window matched. frame is still
					// null while start awaits the login dialog.
					if (found[0] == null && frame != null) {
						for (final JInternalFrame internal : Screens
								.find(frame.getContentPane(), JDesktopPane.class).get(0).getAllFrames()) {
							if (type.isInstance(internal) && internal.isVisible()) {
								found[0] = internal;
							}
						}
					}
				}
			});
			if (found[0] != null) {
				return found[0];
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + type.getSimpleName());
	}

	private static void awaitLocale(final Locale locale) throws Exception {
		// The locale change is polled for up to 50 times 100 ms, 5 seconds, and then asserted.
		for (int i = 0; i < 50 && !locale.equals(frame.getLocale()); i++) {
			Thread.sleep(100);
		}
		assertEquals(locale, frame.getLocale());
	}

	/** Closes the window: a dialog or top window is disposed, a window of the desktop hidden. */
	private static void close(final Component window) throws Exception {
		assertNotNull(window);
		Screens.onEdt(new Runnable() {
			public void run() {
				// Top windows, including a dialog found through a component it holds, are
				// disposed. Internal frames are only hidden, so a later action can show the same
				// frame again.
				if (window instanceof Window) {
					((Window) window).dispose();
				} else {
					window.setVisible(false);
				}
			}
		});
	}
}
