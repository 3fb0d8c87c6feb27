/*
 * Drives the order window's composite panel against a test gateway. Each test logs in, prepares
 * the market through TradePanelsTest, and builds a buy panel for the EURUSD rate on the event
 * thread, with a test dialog as its window. One test picks a client and a lot in the upper entry
 * panel, clicks the market buy button, reads the trade request the gateway received, and checks
 * that the window was cleaned up once. The other test switches to a pending order and checks that
 * the lower panel is swapped. After each test the window's listeners are notified and the gateway
 * is closed.
 */
package com.evdatia.rinex.fo.client.ts.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.rate.RateService;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradeOrderPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradePanelsTest;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.ExecutionType;
import com.evdatia.rinex.fo.client.ts.util.TradeSide;
import com.evdatia.rinex.fo.common.msg.trade.CtTradeAddReqMsg;

import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The order window's panels: the entry panel above, the market or pending order panel below, in a window that closes when done. */
public class OpenPositionOrderPanelTest {

	/**
	 * This is the gateway whose received messages the tests read; a new one is made for each test
	 * and closed after it.
	 */
	private Gateway gateway;

	/** The window around the panels, as the order dialogs are. */
	private final TradePanelsTest.Dialog window = new TradePanelsTest.Dialog();

	private OpenPositionOrderPanel panel;

	@Before
	public void open() throws Exception {
		gateway = new Gateway().logIn("A", "AE1");
		TradePanelsTest.market();
		// Built through Screens.onEdt, the same helper the tests use for every selection and
		// click, so the Swing work runs on the event thread.
		Screens.onEdt(new Runnable() {
			public void run() {
				panel = OpenPositionOrderPanel.create(Station.SC.getSettings(), Screens.messages(), Station.SC,
						ClientCache.getInstance(), ContractService.getInstance(), RateCache.getInstance(),
						SpreadCache.getInstance(), TradeSide.BUY, window, RateService.getInstance(),
						RateCache.getInstance().getRate("EURUSD"), UserInterfaceMode.INSERT_TRADE_OR_ORDER_MODE);
			}
		});
	}

	@After
	public void close() throws Exception {
		window.notifyListeners();
		gateway.close();
	}

	@Test
	public void theClientAndLotChosenAboveAreBoughtAtMarketBelowAndTheWindowCloses() throws Exception {
		// The entry panel is the first TradeOrderPanel inside the composite; its controls below
		// are found by position, so adding a combo box or spinner before them changes which one
		// the test sets.
		final TradeOrderPanel entry = Screens.find(panel, TradeOrderPanel.class).get(0);
		// The panel put itself on the window it was given when it was created.
		assertTrue(window.panels.contains(panel));
		Screens.onEdt(new Runnable() {
			public void run() {
				// Index 2 of the client combo is expected to be C2, and the client code in the
				// trade request confirms it.
				Screens.find(entry, JComboBox.class).get(0).setSelectedIndex(2); // C2
				// The second spinner in the entry panel is the lot.
				final JSpinner lots = Screens.find(entry, JSpinner.class).get(1);
				lots.setValue(new BigDecimal("1.5"));
				Screens.button(panel, "Buy by Market").doClick();
			}
		});

		final CtTradeAddReqMsg trade = gateway.readUntil(CtTradeAddReqMsg.class);
		assertEquals("C2", Gateway.field(trade, "cltCode"));
		assertEquals("EUR/USD", Gateway.field(trade, "cont"));
		assertEquals("B", Gateway.field(trade, "bs"));
		assertEquals(new BigDecimal("1.5"), Gateway.field(trade, "lot"));
		// 1.1002 is the price the market buy is sent at.
		assertEquals(new BigDecimal("1.1002"), Gateway.field(trade, "pce"));
		// One clean-up shows that sending the trade also closed the window.
		assertEquals(1, window.cleanUps);
	}

	@Test
	public void choosingPendingOrderAboveShowsTheOrderPanelInsteadOfTheMarketOne() throws Exception {
		// The market panel is the one shown by default.
		assertEquals(1, Screens.find(panel, MarketExecutionPanel.class).size());
		Screens.onEdt(new Runnable() {
			public void run() {
				// Switching the action replaces the lower panel instead of adding a second one,
				// and it does not clean up the window.
				panel.setOrderAction(ExecutionType.OPEN_PENDING_ORDER);
			}
		});
		assertEquals(0, Screens.find(panel, MarketExecutionPanel.class).size());
		assertEquals(1, Screens.find(panel, PendingOpenPositionOrderPanel2.class).size());
		assertEquals(0, window.cleanUps);
	}
}
