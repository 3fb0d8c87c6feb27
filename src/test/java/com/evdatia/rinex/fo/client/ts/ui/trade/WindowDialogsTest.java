/*
 * Drives the station's real main window, started once for the class against a local chart engine,
 * and checks that popup menus, double-clicks and session messages open the right dialogs filled
 * with the row's data. Each test logs in through a Gateway, feeds records through Station.data or
 * the caches, and finds its internal frame by firing the main window's action. It then raises the
 * frame's popup with a synthetic right-button press and reads the items by their label path. Menu
 * items and actions run through invokeLater, and dialogs are found by polling Window.getWindows,
 * so a modal dialog never blocks the test thread. Tests run in name order, and the gateway is
 * closed after each one.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.TradingStationApp;
import com.evdatia.rinex.fo.client.ts.action.Actions;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.MarginOutCache;
import com.evdatia.rinex.fo.client.ts.cache.NewsCache;
import com.evdatia.rinex.fo.client.ts.cache.PriceAlertCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.ui.Accounts;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.TradingStationFrame;
import com.evdatia.rinex.fo.client.ts.ui.dialog.AddTradeByClientGroupDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.AddTradeDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.BinaryOptionRateDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.BoTradeDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.CancelOrderDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.ClientSelectionDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.ClosePositionOrClosePositionOrderDialog2;
import com.evdatia.rinex.fo.client.ts.ui.dialog.ClosePositionOrderStopLimitDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.EitherFieldSearchDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.NewsDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.OpenPositionNoticeDialog;
import com.evdatia.rinex.fo.client.ts.ui.dialog.OpenPositionOrderDialog;
import com.evdatia.rinex.fo.client.ts.ui.frame.SimpleRateFrame;
import com.evdatia.rinex.fo.client.ts.ui.login.LoginDialog;
import com.evdatia.rinex.fo.client.ts.ui.login.MarginOutDialog;
import com.evdatia.rinex.fo.client.ts.ui.login.MarginOutDialog2;
import com.evdatia.rinex.fo.client.ts.ui.trading.NewsFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.OpenPositionFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.OrderFrame;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.NewsChannelVo;
import com.evdatia.rinex.fo.client.ts.vo.NewsItemVo;
import com.evdatia.rinex.fo.client.ts.vo.PriceAlertVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginOutVo;
import com.evdatia.rinex.fo.common.msg.trade.OrderCancelMsg;
import com.evdatia.rinex.fo.common.msg.trade.TradeAddBatchMsg;
import com.evdatia.rinex.fo.common.msg.trade.TradeCodeReplyMsg;
import com.evdatia.rinex.fo.common.msg.user.UserCodeReplyMsg;
import com.evdatia.rinex.fo.server.ce.ChartEngineServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTable;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The dialogs the station's windows open, as its main builds them: each gesture opens its dialog on the row's data. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WindowDialogsTest {

	/**
	 * The chart server the main window connects to; it is started before main runs and stopped
	 * after every window is disposed.
	 */
	private static ChartEngineServer engine;

	/**
	 * The main window shared by all tests; it is taken from the login dialog's owner, and the
	 * helpers fire its actions.
	 */
	private static TradingStationFrame frame;

	/**
	 * Set by each test's logIn and closed by logOut after the test, so every test must log in
	 * before it uses the gateway.
	 */
	private Gateway gateway;

	@BeforeClass
	public static void start() throws Exception {
		engine = new ChartEngineServer();
		engine.start(48080); // the chart server the settings name, which the main window connects when logged in
		Station.logIn("C", "C1", false);
		Station.SC.saveUserSettings(); // the server last logged in to, which main reads back
		TradingStationApp.main(new String[0]);
		// Main opens a login dialog owned by the main frame; the test keeps that owner and
		// disposes the dialog, because each test logs in through its own Gateway instead.
		final LoginDialog login = await(LoginDialog.class);
		frame = (TradingStationFrame) login.getOwner();
		close(login);
	}

	@AfterClass
	public static void stop() throws Exception {
		// Runs on the event thread so the windows are disposed in Swing's thread before the chart
		// engine goes down.
		Screens.onEdt(new Runnable() {
			public void run() {
				for (final Window window : Window.getWindows()) {
					window.dispose();
				}
			}
		});
		engine.stop();
	}

	@After
	public void logOut() throws Exception {
		gateway.close();
	}

	/** The user logs in to the gateway; the rate EURUSD of contract EUR/USD, clients C1 and C2. */
	private void logIn(final String userType, final String userCode) throws Exception {
		gateway = new Gateway().logIn(userType, userCode);
		TradePanelsTest.market();
		final ContractVo contract = ContractService.getInstance().getContract("EUR/USD");
		// Four decimal places let the dialogs show rates such as 1.1050 and 1.1200, which the
		// later assertions look for as text.
		contract.setDps(Short.valueOf((short) 4));
		// A lot unit of one lets the quantities the dialogs show follow directly from the lots the
		// records give.
		contract.setLotUnit(BigDecimal.ONE);
		RateCache.getInstance().getRate("EURUSD").setDps(Short.valueOf((short) 4));
	}

	@Test
	public void a_theMenuOfARateOpensTheDealingDialogsOfTheRate() throws Exception {
		logIn("C", "C1");
		// The popup of the first rate row; its keys are labels joined by "/", for example "Add New
		// Trade/Buy" for the Buy item in the Add New Trade submenu.
		Map<String, JMenuItem> menu = menu(table(Actions.WINDOW_SIMPLE_RATES, SimpleRateFrame.class), 0);
		// The map keeps insertion order, so this compares the labels in the order the menu shows
		// them, not only as a set.
		assertEquals(Arrays.asList("Add New Trade/Buy", "Add New Trade/Sell", "Add New Order/Buy", "Add New Order/Sell",
				"Add New Trade or Order/Buy", "Add New Trade or Order/Sell", "Binary Option/Add New Trade",
				"Binary Option/Open Position"), new ArrayList<String>(menu.keySet()));
		// texts yields the title followed by "|" and each field's text, so "|Buy EUR" means that
		// some field's text begins with "Buy EUR".
		assertTrue(texts(choose(menu.get("Add New Trade/Buy"), AddTradeDialog.class)).contains("|Buy EUR"));
		assertTrue(texts(choose(menu.get("Add New Order/Sell"), EitherFieldSearchDialog.class)).contains("|Sell EUR"));
		assertTrue(texts(choose(menu.get("Add New Trade or Order/Buy"), OpenPositionOrderDialog.class))
				.contains("100000 EUR"));
		assertTrue(texts(choose(menu.get("Binary Option/Add New Trade"), BoTradeDialog.class)).contains("EURUSD"));
		assertTrue(texts(choose(menu.get("Binary Option/Open Position"), BinaryOptionRateDialog.class)).contains("EURUSD"));

		// an account executive deals for a client group too, and chooses the client the windows follow
		gateway.close();
		logIn("A", "AE1");
		menu = menu(table(Actions.WINDOW_SIMPLE_RATES, SimpleRateFrame.class), 0);
		assertTrue(menu.containsKey("Add Trade by Client Group/Buy"));
		assertFalse(menu.containsKey("Binary Option/Add New Trade"));
		assertTrue(texts(choose(menu.get("Add Trade by Client Group/Sell"), AddTradeByClientGroupDialog.class))
				.contains("|Sell EUR"));
		final ClientSelectionDialog selection = choose(menu.get("Client Selection"), ClientSelectionDialog.class);
		Screens.onEdt(new Runnable() {
			public void run() {
				// The client combo lists items whose text begins with the client code; the loop
				// picks the one starting "C1 " before OK is clicked.
				final JComboBox clients = Screens.find(selection.getContentPane(), JComboBox.class).get(0);
				for (int i = 0; i < clients.getItemCount(); i++) {
					if (clients.getItemAt(i).toString().startsWith("C1 ")) {
						clients.setSelectedIndex(i);
					}
				}
				Screens.button(selection.getContentPane(), "OK").doClick();
			}
		});
		final JInternalFrame rates = window(Actions.WINDOW_SIMPLE_RATES, SimpleRateFrame.class);
		// The title changes after the selection is applied, so it is polled up to 50 times at 100
		// ms, about five seconds, before the assertion.
		for (int i = 0; i < 50 && !rates.getTitle().endsWith("[C1 - Client C1]"); i++) {
			Thread.sleep(100);
		}
		assertTrue(rates.getTitle(), rates.getTitle().endsWith("[C1 - Client C1]"));
	}

	@Test
	public void b_theMenuOfOpenPositionsClosesThoseSelectedOfOneClientContractAndSide() throws Exception {
		logIn("C", "C1");
		// Three positions of C1: refs 1 and 2 are buys and ref 3 is a sell, all on the same
		// contract.
		Station.data(1304, true, TradingFramesTest.position(1, "C1", "B", "1.00"),
				TradingFramesTest.position(2, "C1", "B", "2.00"), TradingFramesTest.position(3, "C1", "S", "1.50"));
		final JTable positions = table(Actions.WINDOW_OPEN_POSITION, OpenPositionFrame.class);
		// Rows 0 to 2 take in both sides, so Close Position must be disabled for that selection.
		select(positions, 0, 2);
		assertFalse(menu(positions, 0).get("Close Position").isEnabled());
		// Rows 0 and 1 are the two buys; the menu is raised over row 1 so the gesture keeps the
		// selection rather than replacing it.
		select(positions, 0, 1);
		final ClosePositionOrClosePositionOrderDialog2 close = choose(menu(positions, 1).get("Close Position"),
				ClosePositionOrClosePositionOrderDialog2.class);
		final JTable closed = Views.first(Views.first(close.getContentPane(), SelectedOpenPositionPanel.class),
				JTable.class);
		// The close dialog's selected-position table lists refs 1 and 2 in its first column and
		// leaves out the sell.
		assertEquals(Arrays.<Object>asList(Long.valueOf(1), Long.valueOf(2)), Views.column(closed.getModel(), 0));
		close(close);
	}

	@Test
	public void c_theMenuOfAnActiveOrderModifiesOrCancelsIt() throws Exception {
		logIn("C", "C1");
		// Order 21 is type N, a buy with open stop 1.1050; order 22 is type C, a sell with close
		// stop 1.0800 and close limit 1.1200, as the order helper builds them.
		Station.data(1301, true, order(21, "N"), order(22, "C"));
		final JTable orders = table(Actions.WINDOW_ORDER, OrderFrame.class);
		assertEquals(Arrays.<Object>asList(Long.valueOf(21), Long.valueOf(22)), Views.column(orders.getModel(), 0));
		// Row 1 is order 22, whose Modify opens the stop-limit close dialog showing both of its
		// close rates.
		final String closeOrder = texts(choose(menu(orders, 1).get("Modify"), ClosePositionOrderStopLimitDialog.class));
		assertTrue(closeOrder, closeOrder.contains("1.0800") && closeOrder.contains("1.1200"));
		// Row 0 is order 21, whose Modify opens the open-order dialog; its text holds the open
		// stop 1.1050.
		final OpenPositionOrderDialog openOrder = choose(menu(orders, 0).get("Modify"), OpenPositionOrderDialog.class);
		Screens.button(openOrder.getContentPane(), "Modify");
		assertTrue(texts(openOrder).contains("1.1050"));

		final CancelOrderDialog cancel = choose(menu(orders, 0).get("Cancel Order"), CancelOrderDialog.class);
		Screens.onEdt(new Runnable() {
			public void run() {
				Screens.button(cancel.getContentPane(), "OK").doClick();
			}
		});
		// Clicking OK on the cancel dialog sends an OrderCancelMsg; the gateway reads messages
		// until one arrives, and its ref must be that of row 0, 21.
		assertEquals(Long.valueOf(21), Gateway.field(gateway.readUntil(OrderCancelMsg.class), "ref"));
	}

	@Test
	public void d_aDoubleClickOnANewsItemOpensIt() throws Exception {
		logIn("C", "C1");
		// One active channel with one item; the news dialog is expected to take its title from the
		// item's source.
		final NewsChannelVo channel = new NewsChannelVo();
		channel.setActive(true);
		final NewsItemVo item = new NewsItemVo();
		item.setTitle("Gold up");
		item.setSource("Rinex News");
		item.setLink("http://localhost/news/1");
		item.setPubDate(new Date());
		channel.getNewsItems().add(item);
		NewsCache.getInstance().putChannel(channel);
		final JTable news = table(Actions.WINDOW_NEWS, NewsFrame.class);
		Screens.onEdt(new Runnable() {
			public void run() {
				final Rectangle cell = news.getCellRect(0, 1, true);
				// A click count of 2 with the left button over cell (0, 1) stands for the
				// double-click that opens the item.
				news.dispatchEvent(new MouseEvent(news, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
			}
		});
		assertEquals("Rinex News", await(NewsDialog.class).getTitle());
	}

	@Test
	public void e_theMainWindowShowsWhatTheSessionIsTold() throws Exception {
		logIn("C", "C1");
		Accounts.clientOne();
		Station.data(1304, true, TradingFramesTest.position(7, "C1", "B", "1.00"));
		Station.data(1308, true, marginOut(31, "P")); // the last data of the login: ready
		// The notice is expected once the last login data arrives, and it lists the open positions
		// with their refs in column 1, here ref 7.
		final OpenPositionNoticeDialog notice = await(OpenPositionNoticeDialog.class);
		assertTrue(Views.column(Views.first(notice.getContentPane(), JXTable.class).getModel(), 1).contains(Long.valueOf(7)));
		close(notice);

		// Uses the client-side margin-out value, written out in full because the imported
		// MarginOutVo is the common one; status C shows as "Cancelled" in the title.
		final com.evdatia.rinex.fo.client.ts.vo.MarginOutVo changed = new com.evdatia.rinex.fo.client.ts.vo.MarginOutVo();
		changed.setRef(Long.valueOf(32));
		changed.setCltCode("C1");
		changed.setCcy("USD");
		changed.setAmt(new BigDecimal("100"));
		changed.setStatus("C");
		changed.setIsActive(Boolean.TRUE);
		MarginOutCache.getInstance().updateMarginOut(changed, "UPDATE");
		final MarginOutDialog request = await(MarginOutDialog.class);
		assertEquals("Margin Out #32 (Cancelled)", request.getTitle());
		close(request);
		// Disposing the request leaves a message naming request 32, whose text Screens.answer
		// returns for the assertion.
		assertTrue(Screens.answer(null).contains("#32"));
		// Fired through invokeLater so the modal dialogs that MARGIN_OUT opens do not block this
		// thread while the message is answered with OK.
		fire(Actions.MARGIN_OUT);
		Screens.answer("OK");
		final MarginOutDialog2 pending = await(MarginOutDialog2.class);
		// The still-pending request 31 from the login data is the one offered for change.
		assertEquals("Modify Fund Withdrawal #31", pending.getTitle());
		close(pending);

		final PriceAlertVo alert = new PriceAlertVo();
		alert.setRateCode("EURUSD");
		alert.setType(PriceAlertVo.Type.BID);
		alert.setOperator(PriceAlertVo.Operator.GTE);
		alert.setRate(new BigDecimal("1.1010"));
		PriceAlertCache.getInstance().update(alert, "ADD");
		// Both rates of the tick, 1.1012 and 1.1014, are at least 1.1010, so the BID >= 1.1010
		// alert fires whichever rate is the bid.
		final ClientLink.RateVo2 tick = TradingFramesTest.rate("EURUSD", "1.1012", "1.1014");
		tick.setLastUdt(new Date());
		Station.data(1200, true, tick);
		assertEquals("Price alert: the BID of EURUSD is >= 1.1010.", Screens.answer(null));

		Station.receive(new UserCodeReplyMsg("HNZ", "C1", "C", Short.valueOf((short) 505)));
		// Reply code 505 turns into the message naming the refusal and its code.
		assertEquals("The request failed: the user is not allowed to do it (code 505).", Screens.answer(null));
		final TradeVo trade = new TradeVo();
		trade.setCltCode("C1");
		trade.setCont("EUR/USD");
		trade.setBs("B");
		trade.setLot(BigDecimal.ONE);
		Station.SC.submitTrades(Collections.singletonList(trade));
		// The batch message is read first, so the trade reply answers a batch the station really
		// sent; reply code 0 gives the success message.
		gateway.readUntil(TradeAddBatchMsg.class);
		Station.receive(new TradeCodeReplyMsg("HNZ", "C1", "C", new TradeCodeReplyMsg.Body(Short.valueOf((short) 0))));
		assertEquals("Batch trade done.", Screens.answer(null));
	}

	/**
	 * Type N builds a buy with only an open stop of 1.1050; any other type builds a sell with only
	 * close stop 1.0800 and close limit 1.1200.
	 */
	private static ClientLink.OrderVo2 order(final long ref, final String type) {
		final ClientLink.OrderVo2 order = new ClientLink.OrderVo2();
		order.setRef(Long.valueOf(ref));
		order.setCltCode("C1");
		order.setCont("EUR/USD");
		order.setType(type);
		order.setBs("N".equals(type) ? "B" : "S");
		order.setLot(BigDecimal.ONE);
		order.setExpMode("D");
		order.setStatus("A");
		order.setIsActive(Boolean.TRUE);
		order.setOpenStopRate(new BigDecimal("N".equals(type) ? "1.1050" : "0"));
		order.setOpenLimitRate(BigDecimal.ZERO);
		order.setCloseStopRate(new BigDecimal("N".equals(type) ? "0" : "1.0800"));
		order.setCloseLimitRate(new BigDecimal("N".equals(type) ? "0" : "1.1200"));
		return order;
	}

	/**
	 * Builds the common margin-out record the login data carries, for client C1 and 250 USD, with
	 * the given status.
	 */
	private static MarginOutVo marginOut(final long ref, final String status) {
		final MarginOutVo request = new MarginOutVo();
		request.setRef(Long.valueOf(ref));
		request.setCltCode("C1");
		request.setCcy("USD");
		request.setAmt(new BigDecimal("250"));
		request.setStatus(status);
		request.setIsActive(Boolean.TRUE);
		return request;
	}

	/** The menu action of the main window, as its menu sends it (a dialog it opens blocks no test). */
	private static void fire(final Actions action) {
		// Queued rather than run with onEdt, so a modal dialog the action opens keeps only the
		// event thread waiting.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, action.name()));
			}
		});
	}

	/** The window of the type that the main window's action shows on its desktop. */
	private static JInternalFrame window(final Actions action, final Class<? extends JInternalFrame> type)
			throws Exception {
		// A one-element array carries the frame out of the Runnable; it stays null if the desktop
		// has no frame of that exact class.
		final JInternalFrame[] found = new JInternalFrame[1];
		Screens.onEdt(new Runnable() {
			public void run() {
				frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, action.name()));
				for (final JInternalFrame internal : Views.first(frame.getContentPane(), JDesktopPane.class)
						.getAllFrames()) {
					// An exact class match, so subclasses do not count; if several frames match,
					// the last in getAllFrames wins.
					if (internal.getClass() == type) {
						found[0] = internal;
					}
				}
			}
		});
		return found[0];
	}

	/** The first table of the window that the main window's action shows. */
	private static JTable table(final Actions action, final Class<? extends JInternalFrame> type) throws Exception {
		return Views.first(window(action, type).getContentPane(), JTable.class);
	}

	private static void select(final JTable table, final int from, final int to) throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				// Selects the rows from and to, both inclusive.
				table.setRowSelectionInterval(from, to);
			}
		});
	}

	/** The popup gesture over the row: the items of the menu it shows, each under its labels' path. */
	private static Map<String, JMenuItem> menu(final JTable table, final int row) throws Exception {
		final Map<String, JMenuItem> items = new LinkedHashMap<String, JMenuItem>();
		Screens.onEdt(new Runnable() {
			public void run() {
				final Rectangle cell = table.getCellRect(row, 0, true);
				// A right-button press marked as a popup trigger makes the table show its
				// component popup menu, which the next line requires.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
				assertTrue(table.getComponentPopupMenu().isVisible());
				items(items, "", table.getComponentPopupMenu());
				// The menu is hidden again once its items are collected, so the next gesture
				// starts from a closed popup.
				table.getComponentPopupMenu().setVisible(false);
			}
		});
		return items;
	}

	private static void items(final Map<String, JMenuItem> items, final String path, final MenuElement menu) {
		for (final MenuElement element : menu.getSubElements()) {
			// JMenu is a JMenuItem too, so it is tested first; otherwise a submenu would be stored
			// as an item and its children lost.
			if (element instanceof JMenu) {
				items(items, path + ((JMenu) element).getText() + "/", element);
			} else if (element instanceof JMenuItem) {
				items.put(path + ((JMenuItem) element).getText(), (JMenuItem) element);
			} else {
				// Other elements, such as a submenu's popup, are walked with the same path, so
				// their items keep the submenu's prefix.
				items(items, path, element);
			}
		}
	}

	/** Chooses the item and waits for the dialog it opens. */
	private static <T extends Window> T choose(final JMenuItem item, final Class<T> type) throws Exception {
		// Queued so a modal dialog opened by the click does not block this thread, which then
		// polls for the dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
		return await(type);
	}

	/** The dialog's title and the texts of its fields; the dialog is closed. */
	private static String texts(final Window dialog) throws Exception {
		// The dialog must be an AWT Dialog; its title comes first and each text field's text
		// follows, each after a "|".
		final StringBuilder texts = new StringBuilder(((java.awt.Dialog) dialog).getTitle());
		for (final JTextComponent field : Screens.find((Container) dialog, JTextComponent.class)) {
			texts.append('|').append(field.getText());
		}
		close(dialog);
		return texts.toString();
	}

	private static <T extends Window> T await(final Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (final Window window : Window.getWindows()) {
				// isShowing skips disposed or hidden windows of the same type that earlier steps
				// left in Window.getWindows.
				if (type.isInstance(window) && window.isShowing()) {
					return type.cast(window);
				}
			}
			Thread.sleep(100);
		}
		// Polls 100 times at 100 ms, about ten seconds, before the test fails.
		throw new AssertionError("no window " + type.getSimpleName());
	}

	private static void close(final Component window) throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				((Window) window).dispose();
			}
		});
	}
}
