/*
 * Drives the add-trade dialog for client C1 buying EURUSD. The test reads the dialog's outgoing
 * messages from a Gateway by type and feeds the dealer's replies to the station with
 * Station.receive. A request brings back the manual-mode answer, the dealer's config and his
 * quote. Accepting then sends a trade request carrying the quote reference and dealer, followed by
 * a quote cancel. Cancelling sends the cancel alone. The open dialog is kept in a field so
 * teardown can dispose it before the gateway is closed.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradePanelsTest;
import com.evdatia.rinex.fo.common.msg.quotation.QuoteMsg;
import com.evdatia.rinex.fo.common.msg.quote.QuoteConfigMsg;
import com.evdatia.rinex.fo.common.msg.trade.CtTradeAddReqMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteCancelMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteModeRespMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteResponseMsg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The dealing dialogs as the rate windows open them, dealing on a dealer's quote through a gateway the test plays. */
public class TradeDialogsTest {

	private final MessageSourceAccessor messages = Screens.messages();

	private Gateway gateway;

	private AddTradeDialog dialog;

	@Before
	public void logIn() throws Exception {
		gateway = new Gateway().logIn("C", "C1");
		TradePanelsTest.market();
	}

	@After
	public void close() throws Exception {
		if (dialog != null) {
			dialog.dispose();
		}
		gateway.close();
	}

	/**
	 * Disposes any earlier dialog before building a new one for EURUSD on side B. At most one is
	 * open, so close() only ever needs to dispose the last.
	 */
	private AddTradeDialog addTradeDialog() {
		if (dialog != null) {
			dialog.dispose();
		}
		return dialog = new AddTradeDialog(null, messages, SessionFactory.getStationConfig(), null, Station.SC,
				RateCache.getInstance().getRate("EURUSD"), "B");
	}

	/**
	 * Gathers each text field's text in component order, so a test can look for a price without
	 * knowing which field shows it.
	 */
	private List<String> texts() {
		final List<String> texts = new ArrayList<String>();
		for (final JTextField field : Screens.find(dialog.getContentPane(), JTextField.class)) {
			texts.add(field.getText());
		}
		return texts;
	}

	/** The dealer answers the request in manual mode, then quotes under his reference. */
	static void dealerQuotes(final String bid, final String ask) {
		Station.receive(new QuoteModeRespMsg("HNZ", "C1", "C", "C1", "EUR/USD", "M", Short.valueOf((short) 0)));
		Station.receive(new QuoteConfigMsg("HNZ", "C1", "C", "C1", "EUR/USD", "DEALER1", "55", "EURUSD", "B",
				BigDecimal.ONE, Boolean.TRUE, BigDecimal.ZERO, new BigDecimal("0.0003"), "I"));
		Station.receive(new QuoteMsg("HNZ", "C1", "C", "C1", "EUR/USD", new BigDecimal(bid), new BigDecimal(ask),
				"DEALER1", "55"));
	}

	@Test
	public void addTradeDialogRequestsAQuoteAndDealsOnIt() throws Exception {
		addTradeDialog();
		assertEquals("Add New Trade", dialog.getTitle());
		Screens.button(dialog.getContentPane(), "Request").doClick();
		final QuoteResponseMsg request = gateway.readUntil(QuoteResponseMsg.class);
		assertEquals("C1", Gateway.field(request, "cltCode"));
		assertEquals("EUR/USD", Gateway.field(request, "cont"));
		assertEquals("B", Gateway.field(request, "bs"));
		// With no lot chosen, the request asks for an amount of 1.0.
		assertEquals(new BigDecimal("1.0"), Gateway.field(request, "amt"));
		assertFalse(Screens.button(dialog.getContentPane(), "Accept").isEnabled()); // no price to deal on yet

		dealerQuotes("1.1001", "1.1004");
		// Side is B, so the ask 1.1004 is the dealing price and must show in one of the fields. It
		// is also the price the trade request carries.
		assertTrue(texts().contains("1.1004"));
		Screens.button(dialog.getContentPane(), "Accept").doClick();

		final CtTradeAddReqMsg trade = gateway.readUntil(CtTradeAddReqMsg.class);
		assertEquals("B", Gateway.field(trade, "bs"));
		assertEquals(new BigDecimal("1.0"), Gateway.field(trade, "lot"));
		assertEquals(new BigDecimal("1.1004"), Gateway.field(trade, "pce"));
		assertEquals("55", Gateway.field(trade, "quoRef"));
		assertEquals("DEALER1", Gateway.field(trade, "quoUsr"));
		assertEquals("EUR/USD", Gateway.field(gateway.readUntil(QuoteCancelMsg.class), "cont"));
		assertFalse(Station.SC.hasOpenPosition("C1", "EURUSD"));
	}

	@Test
	public void addTradeDialogLetsTheQuoteLapseOnCancel() throws Exception {
		addTradeDialog();
		assertTrue(Station.SC.hasOpenPosition("C1", "EURUSD"));
		Screens.button(dialog.getContentPane(), "Request").doClick();
		gateway.readUntil(QuoteResponseMsg.class);
		dealerQuotes("1.1001", "1.1004");
		Screens.button(dialog.getContentPane(), "Cancel").doClick();

		final QuoteCancelMsg cancel = gateway.readUntil(QuoteCancelMsg.class);
		assertEquals("C1", Gateway.field(cancel, "cltCode"));
		// The cancel carries the same M that the mode answer sent.
		assertEquals("M", Gateway.field(cancel, "ref"));
	}

	@Test
	public void addTradeDialogRefusesALotOffTheStepOrAboveTheMost() throws Exception {
		addTradeDialog();
		// The third combo holds the lot. 0.07 is not a multiple of the 0.05 step, and 20 is over
		// the most of 10. Each is refused on Request, and Accept stays disabled.
		Screens.find(dialog.getContentPane(), JComboBox.class).get(2).setSelectedItem("0.07");
		assertEquals("The lot must be a multiple of 0.05.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "Request")));

		addTradeDialog();
		Screens.find(dialog.getContentPane(), JComboBox.class).get(2).setSelectedItem("20");
		assertEquals("The lot must be at most 10.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "Request")));
		assertFalse(Screens.button(dialog.getContentPane(), "Accept").isEnabled());
	}
}
