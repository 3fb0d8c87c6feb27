/*
 * Tests closing open positions of client C1 in EUR/USD through two dialogs. In the open position
 * notice rows are marked and Close Position opens the close dialog; the close dialog requests a
 * dealer quote for a typed lot and sends a closing trade on Accept. Positions, orders, trades and
 * rate changes are fed through Station.data, and the position objects used are the ones EventHub
 * then holds. Each test watches the gateway for the quote request, trade and quote cancel the
 * dialogs send, and reads refusals from message boxes through Screens. Every dialog made is
 * recorded so close can dispose of them, with the frame, on the event thread before the gateway
 * closes.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.login.ClosePositionDialog;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradePanelsTest;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradingFramesTest;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.msg.trade.CtTradeAddReqMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteCancelMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteResponseMsg;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** Closing open positions: the open position notice picks them, the close-position dialog deals on a dealer's quote. */
public class ClosePositionDialogsTest {

	private final MessageSourceAccessor messages = Screens.messages();

	/**
	 * Every dialog a test makes, including one found on screen, so close can dispose of them all.
	 */
	private final List<JDialog> dialogs = new ArrayList<JDialog>();

	private Gateway gateway;

	/** The main window the dialogs belong to. */
	private final Frame frame = new Frame();

	@Before
	public void logIn() throws Exception {
		gateway = new Gateway().logIn("C", "C1");
		// closeDialog relies on this market for the EUR/USD contract and the EURUSD rate it reads.
		TradePanelsTest.market();
	}

	@After
	public void close() throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				for (final JDialog dialog : dialogs) {
					dialog.dispose();
				}
				frame.dispose();
			}
		});
		gateway.close();
	}

	/** Client C1's positions of the references, lots and sides given, as the position store keeps them. */
	private static List<OpenPositionVo> positions(final String... refsLotsAndSides) {
		final List<OpenPositionVo> positions = new ArrayList<OpenPositionVo>();
		// The arguments come in triples of reference, lot and side; each position is sent to the
		// session and then looked up by reference among EventHub's open positions, so the list
		// holds the store's own objects and a reference the store lacks is skipped.
		for (int i = 0; i < refsLotsAndSides.length; i += 3) {
			final com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo position =
					new com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo();
			position.setRef(Long.valueOf(refsLotsAndSides[i]));
			position.setCltCode("C1");
			position.setCont("EUR/USD");
			position.setLot(new BigDecimal(refsLotsAndSides[i + 1]));
			position.setBs(refsLotsAndSides[i + 2]);
			position.setPce(new BigDecimal("1.0900"));
			position.setPcePip(position.getPce());
			position.setAccPlAmt(BigDecimal.ONE);
			position.setAccPipComm(BigDecimal.ZERO);
			Station.data(1304, true, position);
			for (final OpenPositionVo kept : EventHub.getInstance().getOpenPositions()) {
				if (kept.getRef().equals(position.getRef())) {
					positions.add(kept);
				}
			}
		}
		return positions;
	}

	/** The dialog as the open position notice creates it. */
	private ClosePositionDialog closeDialog(final List<OpenPositionVo> positions) {
		final ClosePositionDialog dialog = new ClosePositionDialog(frame, messages, SessionFactory.getStationConfig(),
				SessionFactory.getStationSettings(), Station.SC, ContractService.getInstance().getContract("EUR/USD"),
				positions, RateCache.getInstance().getRate("EURUSD"));
		dialogs.add(dialog);
		return dialog;
	}

	private OpenPositionNoticeDialog noticeDialog(final List<OpenPositionVo> positions) {
		final OpenPositionNoticeDialog dialog = new OpenPositionNoticeDialog(frame, messages,
				SessionFactory.getStationConfig(), SessionFactory.getStationSettings(), Station.SC, positions);
		dialogs.add(dialog);
		return dialog;
	}

	/**
	 * Returns the first editable field, taken to be the lot; the other fields are read-only.
	 */
	private static JTextField lotField(final JDialog dialog) {
		for (final JTextField field : Screens.find(dialog.getContentPane(), JTextField.class)) {
			if (field.isEditable()) {
				return field;
			}
		}
		throw new AssertionError("no lot field");
	}

	/** The user's gesture, on the event thread: types the lot and presses the button, each when given. */
	private static void user(final JDialog dialog, final String lot, final String button) throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				if (lot != null) {
					lotField(dialog).setText(lot);
				}
				if (button != null) {
					Screens.button(dialog.getContentPane(), button).doClick();
				}
			}
		});
	}

	/** The user clicks the mark of each row given. */
	private static void mark(final OpenPositionNoticeDialog dialog, final int... rows) throws Exception {
		// The table is found on the test thread before the event-thread work begins.
		final JXTable table = Screens.find(dialog.getContentPane(), JXTable.class).get(0);
		Screens.onEdt(new Runnable() {
			public void run() {
				for (final int row : rows) {
					// Selects the row, then sends a single click at (5, 5); the notice is expected
					// to toggle the mark of the row just selected.
					table.changeSelection(row, 0, false, false);
					table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
				}
			}
		});
	}

	@Test
	public void closePositionDialogQuotesAndClosesThePositionAtTheLotTyped() throws Exception {
		final ClosePositionDialog dialog = closeDialog(positions("7", "2.00", "B"));
		assertEquals("Close Position", dialog.getTitle());
		user(dialog, "1.50", "Request");
		final QuoteResponseMsg request = gateway.readUntil(QuoteResponseMsg.class);
		assertEquals("S", Gateway.field(request, "bs"));
		// The position is a buy, so closing it asks for a sell; the typed 1.50 comes back as
		// 1.500, and BigDecimal's equals also compares scale.
		assertEquals(new BigDecimal("1.500"), Gateway.field(request, "amt"));

		// The dealer quotes 1.1001 and 1.1004; the sell below is expected at 1.1001.
		TradeDialogsTest.dealerQuotes("1.1001", "1.1004");
		user(dialog, null, "Accept");
		final CtTradeAddReqMsg trade = gateway.readUntil(CtTradeAddReqMsg.class);
		assertEquals("C1", trade.getCltCode());
		assertEquals("S", trade.getBs());
		assertEquals(new BigDecimal("1.500"), trade.getLot());
		assertEquals(new BigDecimal("1.1001"), trade.getPce());
		// The whole 1.500 closes position 7, the only one given.
		assertArrayEquals(new Long[] { Long.valueOf(7) }, trade.getPosRefs());
		assertArrayEquals(new BigDecimal[] { new BigDecimal("1.500") }, trade.getPosLots());
		assertEquals("55", Gateway.field(trade, "quoRef"));
		// After the trade, the dialog also cancels the quote.
		assertEquals("M", Gateway.field(gateway.readUntil(QuoteCancelMsg.class), "ref"));
	}

	@Test
	public void closePositionDialogRefusesALotOutsideItsBoundsOrASuspendedRate() throws Exception {
		final ClosePositionDialog dialog = closeDialog(positions("7", "2.00", "B"));
		// 0.01 is not a multiple of 0.05 and 2.50 exceeds the position's 2.00; Accept stays
		// disabled while no quote has come.
		user(dialog, "0.01", null);
		assertEquals("The lot must be a multiple of 0.05.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "Request")));
		user(dialog, "2.50", null);
		assertEquals("The lot must be at most 2.000.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "Request")));
		assertFalse(Screens.button(dialog.getContentPane(), "Accept").isEnabled());

		user(dialog, "0.50", "Request");
		assertEquals(new BigDecimal("0.500"), Gateway.field(gateway.readUntil(QuoteResponseMsg.class), "amt"));
		TradeDialogsTest.dealerQuotes("1.1001", "1.1004");
		final ClientLink.RateVo2 suspended = TradingFramesTest.rate("EURUSD", "1.1000", "1.1002");
		suspended.setStatus("S");
		suspended.setLastUdt(null); // a change of the rate's status only
		// A status change to S arriving after the quote makes Accept refuse with the contract
		// message.
		Station.data(1200, true, suspended);
		assertEquals("This client may not trade this contract.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "Accept")));
		user(dialog, null, "Cancel");
		Object message;
		// Reads sent messages until the quote cancel, failing if a trade was sent in between.
		while (!((message = gateway.readUntil(Object.class)) instanceof QuoteCancelMsg)) {
			assertFalse("a trade was sent", message instanceof CtTradeAddReqMsg);
		}
	}

	@Test
	public void closePositionDialogClosesNoMoreThanAPendingOrderLeavesFree() throws Exception {
		final List<OpenPositionVo> positions = positions("7", "2.00", "B");
		final ClientLink.OrderVo2 order = new ClientLink.OrderVo2();
		order.setRef(Long.valueOf(21));
		order.setCltCode("C1");
		order.setCont("EUR/USD");
		order.setBs("S");
		order.setLot(new BigDecimal("0.50"));
		order.setClosePosRef(Long.valueOf(7));
		order.setStatus("N");
		order.setIsActive(Boolean.TRUE);
		Station.data(1301, true, order);
		// An active pending sell of 0.50 closing position 7 leaves 2.00 - 0.50 = 1.50 free, so
		// 1.75 is refused and 1.25 is requested.
		final ClosePositionDialog dialog = closeDialog(positions);
		user(dialog, "1.75", null);
		assertEquals("Position(s) 7 are being closed by a pending order: at most 1.50 lot(s) are free to close.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "Request")));
		user(dialog, "1.25", "Request");
		assertEquals(new BigDecimal("1.250"), Gateway.field(gateway.readUntil(QuoteResponseMsg.class), "amt"));
	}

	/** The session's trade of client C1 in EUR/USD, of the reference, lot and status given. */
	private static void trade(final String lot, final String status) {
		final com.evdatia.rinex.fo.common.db.fo.vo.TradeVo trade = new com.evdatia.rinex.fo.common.db.fo.vo.TradeVo();
		trade.setRef(Long.valueOf(31));
		trade.setCltCode("C1");
		trade.setCont("EUR/USD");
		trade.setLot(new BigDecimal(lot));
		trade.setStatus(status);
		trade.setIsActive(Boolean.TRUE);
		Station.data(1300, true, trade);
	}

	@Test
	public void closePositionDialogAsksForTheQuoteWhenTheTradeOfTheSameLotIsDone() throws Exception {
		final ClosePositionDialog dialog = closeDialog(positions("7", "2.00", "B"));
		// A trade of the same 1.25 lot is pending in status P when Request is pressed.
		trade("1.25", "P");
		user(dialog, "1.25", "Request");
		// The request for 1.25 is expected once the trade turns to status A.
		trade("1.25", "A");
		assertEquals(new BigDecimal("1.250"), Gateway.field(gateway.readUntil(QuoteResponseMsg.class), "amt"));
	}

	@Test
	public void openPositionNoticeOpensTheCloseDialogForThePositionsMarked() throws Exception {
		// Three buys of 1.00, 2.00 and 0.50; marking rows 0 and 2 picks 1.00 and 0.50, which the
		// close dialog later requests as 1.500.
		final OpenPositionNoticeDialog notice = noticeDialog(positions("1", "1.00", "B", "2", "2.00", "B", "3", "0.50", "B"));
		assertEquals("Open Position Notice", notice.getTitle());
		mark(notice, 0, 2);
		// Clicked later on the event thread since the close dialog it opens may be modal; the test
		// thread polls the windows for it for about five seconds, 50 tries of 100 ms.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Screens.button(notice.getContentPane(), "Close Position").doClick();
			}
		});
		ClosePositionDialog opened = null;
		for (int i = 0; i < 50 && opened == null; i++) {
			Thread.sleep(100);
			for (final Window window : Window.getWindows()) {
				if (window instanceof ClosePositionDialog && window.isShowing()) {
					opened = (ClosePositionDialog) window;
					// Put first in the list, so close disposes of it before the notice.
					dialogs.add(0, opened);
				}
			}
		}
		assertNotNull("no close position dialog", opened);
		// Opening it is expected to record a close in progress for C1 on EURUSD; the refusal test
		// below checks it stays unset.
		assertTrue(Station.SC.hasClosePosition("C1", "EURUSD"));
		// Its table holds only the two marked positions.
		assertEquals(2, Screens.find(opened.getContentPane(), JXTable.class).get(0).getRowCount());
		user(opened, null, "Request");
		assertEquals(new BigDecimal("1.500"), Gateway.field(gateway.readUntil(QuoteResponseMsg.class), "amt"));
	}

	@Test
	public void openPositionNoticeRefusesNoPositionOrPositionsOfBothSides() throws Exception {
		// A buy and a sell: with nothing marked the notice asks for a choice, and marking both is
		// refused for mixing sides.
		final OpenPositionNoticeDialog notice = noticeDialog(positions("1", "1.00", "B", "2", "2.00", "S"));
		assertEquals("Choose the position(s) to close.",
				Screens.clickAndReadMessage(Screens.button(notice.getContentPane(), "Close Position")));
		mark(notice, 0, 1);
		assertEquals("Choose positions of one contract and one side to close together.",
				Screens.clickAndReadMessage(Screens.button(notice.getContentPane(), "Close Position")));
		assertFalse(Station.SC.hasClosePosition("C1", "EURUSD"));
	}
}
