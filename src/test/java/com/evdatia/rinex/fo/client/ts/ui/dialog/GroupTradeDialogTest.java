/*
 * Checks the dialog an account executive uses to trade for each member of a client group. Setup
 * logs in as AE1, seeds the market, caps the lot parameter at 100, and stores group Gold of C1
 * with lot 1 and C2 with lot 2 before building the dialog. A test picks a position type and the
 * group, requests a quote per member, feeds the station the quote-mode and dealer-quote replies,
 * and accepts. It then checks the single batch of trades and the quote cancels at the gateway.
 * Teardown removes the group and disposes every open window, message boxes included.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradePanelsTest;
import com.evdatia.rinex.fo.client.ts.vo.ClientGroupMemberVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientGroupVo;
import com.evdatia.rinex.fo.common.msg.quote.QuoteConfigMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteCancelMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteModeRespMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteResponseMsg;
import com.evdatia.rinex.fo.common.msg.trade.TradeAddBatchMsg;

import java.awt.Window;
import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** An account executive's trade for each member of a client group, dealt on the quotes of a gateway the test plays. */
public class GroupTradeDialogTest {

	private Gateway gateway;

	/**
	 * Shared with teardown, which deletes this same group from the settings.
	 */
	private final ClientGroupVo group = new ClientGroupVo();

	private AddTradeByClientGroupDialog dialog;

	@Before
	public void logIn() throws Exception {
		gateway = new Gateway().logIn("A", "AE1");
		TradePanelsTest.market();
		Station.params("Ct_pam_max_lot", "100"); // the session keeps the parameters of the test before
		group.setGroupName("Gold");
		for (final String[] member : new String[][] { { "C1", "1" }, { "C2", "2" } }) {
			final ClientGroupMemberVo vo = new ClientGroupMemberVo();
			vo.setCltCode(member[0]);
			vo.setLot(new BigDecimal(member[1]));
			group.addClientGroupMember(vo);
		}
		// Stored under AE1 before the dialog is built, so its group combo can list Gold.
		Station.SC.getUserSetting().setClientGroup("AE1", group);
		dialog = new AddTradeByClientGroupDialog(null, Screens.messages(), Station.SC, ClientCache.getInstance(),
				ContractService.getInstance(), RateCache.getInstance(), SpreadCache.getInstance(),
				RateCache.getInstance().getRate("EURUSD"), "B");
	}

	@After
	public void close() throws Exception {
		// Removed first, so the stored group does not reach the next test's dialog.
		Station.SC.getUserSetting().deleteClientGroup("AE1", group);
		Screens.onEdt(new Runnable() {
			public void run() {
				// Disposes all windows, not only the dialog, so any message box left open by
				// choose is closed as well.
				for (final Window window : Window.getWindows()) {
					window.dispose();
				}
			}
		});
		gateway.close();
	}

	/** Chooses the combo's entry as the user does; a message box it opens stays open. */
	private void choose(final int combo, final int index) throws Exception {
		// Picks the combo by its place among the dialog's combos: 0 is the position type and 1 the
		// group in the tests below.
		final JComboBox box = Screens.find(dialog.getContentPane(), JComboBox.class).get(combo);
		// invokeLater rather than a waiting call, so a modal message box opened by the selection
		// cannot block the test; the empty task queued after it lets the selection be handled
		// before choose returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				box.setSelectedIndex(index);
			}
		});
		Screens.onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	private void click(final String button) throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				Screens.button(dialog.getContentPane(), button).doClick();
			}
		});
	}

	@Test
	public void eachMemberIsQuotedAndTheQuotedTradesGoInOneBatch() throws Exception {
		choose(0, 1); // Open Position
		choose(1, 1); // Gold
		// One table row for each member of Gold.
		assertEquals(2, Screens.find(dialog.getContentPane(), JXTable.class).get(0).getRowCount());
		click("Request");
		// One quote request per member, in group order; C2's amount is its member lot of 2.
		assertEquals("C1", Gateway.field(gateway.readUntil(QuoteResponseMsg.class), "cltCode"));
		final QuoteResponseMsg second = gateway.readUntil(QuoteResponseMsg.class);
		assertEquals("C2", Gateway.field(second, "cltCode"));
		assertEquals(new BigDecimal("2"), Gateway.field(second, "amt"));

		// C1 is quoted at the market, C2 by a dealer: his quote 3 points wide.
		Station.receive(new QuoteModeRespMsg("HNZ", "AE1", "A", "C1", "EUR/USD", "A", Short.valueOf((short) 0)));
		Station.receive(new QuoteModeRespMsg("HNZ", "AE1", "A", "C2", "EUR/USD", "M", Short.valueOf((short) 0)));
		// C1 then buys at the 1.1002 market ask, while C2's price of 1.1003 comes from this dealer
		// quote, with ref 55 and user DEALER1.
		Station.receive(new QuoteConfigMsg("HNZ", "AE1", "A", "C2", "EUR/USD", "DEALER1", "55", "EURUSD", "B",
				new BigDecimal("2"), Boolean.TRUE, BigDecimal.ZERO, new BigDecimal("0.0003"), "I"));
		click("Accept");

		// Both members' trades come in one batch as parallel arrays in group order; only C2's
		// entry carries the dealer's quote ref and user.
		final TradeAddBatchMsg batch = gateway.readUntil(TradeAddBatchMsg.class);
		assertArrayEquals(new String[] { "C1", "C2" }, (String[]) Gateway.field(batch, "cltCode"));
		assertArrayEquals(new String[] { "B", "B" }, (String[]) Gateway.field(batch, "bs"));
		assertArrayEquals(new BigDecimal[] { new BigDecimal("1"), new BigDecimal("2") },
				(BigDecimal[]) Gateway.field(batch, "lot"));
		assertArrayEquals(new BigDecimal[] { new BigDecimal("1.1002"), new BigDecimal("1.1003") },
				(BigDecimal[]) Gateway.field(batch, "pce"));
		assertArrayEquals(new Boolean[] { Boolean.TRUE, Boolean.TRUE }, (Boolean[]) Gateway.field(batch, "isNew"));
		assertArrayEquals(new String[] { null, "55" }, (String[]) Gateway.field(batch, "quoRef"));
		assertArrayEquals(new String[] { null, "DEALER1" }, (String[]) Gateway.field(batch, "quoUsr"));
		// After the batch, each member's quote is cancelled in the same order.
		assertEquals("C1", Gateway.field(gateway.readUntil(QuoteCancelMsg.class), "cltCode"));
		assertEquals("C2", Gateway.field(gateway.readUntil(QuoteCancelMsg.class), "cltCode"));
	}

	@Test
	public void noQuoteIsAskedWithoutAPositionTypeOrForALotAboveTheMost() throws Exception {
		// The group is chosen but the position type is not, so the request is refused.
		choose(1, 1);
		assertEquals("Please select the position type.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "Request")));
		choose(0, 2); // Close Position
		// Lowered after setup: C1's lot of 1 passes but C2's 2 exceeds 1.5, so the message names
		// C2.
		Station.params("Ct_pam_max_lot", "1.5");
		assertEquals("The lot of client C2 must be at most 1.5.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "Request")));
		// A refused request leaves Accept disabled.
		assertFalse(Screens.button(dialog.getContentPane(), "Accept").isEnabled());
	}
}
