/*
 * Builds the account balance window for logged-in client C1 and checks its text fields as the
 * balance data changes. It checks, in turn, the figures Accounts.clientOne supplies, then the
 * commission and fee after a trade reaches QuoteChecker, then the labels' locale after the
 * session's locale switch, and finally blank fields once the session status changes. Fields are
 * read by their place in Screens.find's depth-first order, so every index used depends on the
 * window's layout. The window is kept in a field so the After method can dispose of it on the
 * event thread and put the session back to English for the next test.
 */
package com.evdatia.rinex.fo.client.ts.ui.accountbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.QuoteChecker;
import com.evdatia.rinex.fo.client.ts.ui.Accounts;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.util.ClientEventSource;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** The account balance window of a client session, as TradingStationFrame opens it, following the balance store. */
public class AccountBalanceFrameTest {

	/**
	 * Assigned by the test and disposed by close after each run.
	 */
	private AccountBalanceFrame frame;

	@After
	public void close() throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
		Station.SC.setLocale(Locale.ENGLISH);
	}

	/**
	 * Collects every text field's text in the order Screens.find walks the window, so index 13
	 * means the fourteenth field met in that walk.
	 */
	private List<String> shown() {
		final List<String> texts = new ArrayList<String>();
		for (final JTextField field : Screens.find(frame, JTextField.class)) {
			texts.add(field.getText());
		}
		return texts;
	}

	@Test
	public void showsTheUsersBalanceAndItsFiguresAsTradesMoveThem() throws Exception {
		Station.logIn("C", "C1", false);
		frame = new AccountBalanceFrame(null, Screens.messages(), Station.SC, ClientEventSource.CLIENT);
		// The balances arrive after the window exists, so the assertions below show it follows the
		// balance store rather than reading it once at construction.
		Accounts.clientOne();

		List<String> shown = shown();
		assertEquals("C1", shown.get(0));
		assertEquals("Client One", shown.get(1));
		assertEquals("USD", shown.get(3));
		assertEquals("1,000.00", shown.get(13)); // account balance
		assertEquals("1,000.00", shown.get(21)); // available fund

		final TradeVo trade = new TradeVo();
		trade.setCltCode("C1");
		trade.setRef(Long.valueOf(1));
		trade.setIsActive(Boolean.TRUE);
		trade.setStatus("E");
		// 12.5 and 3 are expected back as 12.50 and 3.00, so the window formats these figures to
		// two decimals.
		trade.setAccComm(new BigDecimal("12.5"));
		trade.setAccPipComm(BigDecimal.ZERO);
		trade.setAccCgseFee(new BigDecimal("3"));
		QuoteChecker.getInstance().updateTrade(trade, "ADD");
		shown = shown();
		assertEquals("12.50", shown.get(10)); // day commission
		assertEquals("3.00", shown.get(12)); // CGSE fee

		Station.SC.setLocale(Locale.TRADITIONAL_CHINESE);
		assertEquals(Locale.TRADITIONAL_CHINESE, Screens.find(frame, JLabel.class).get(0).getLocale());

		Station.SC.updateStatus(8); // the session ends: its balances leave the window
		assertEquals("", shown().get(0));
		assertEquals("", shown().get(13));
	}
}
