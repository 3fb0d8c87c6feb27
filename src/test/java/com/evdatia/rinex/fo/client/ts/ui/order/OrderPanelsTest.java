/*
 * Tests each order panel on its own, without the order window around it. The nested Entry object
 * stands in for every source and listener a panel factory takes, keeps the field listeners that
 * register with it, and pushes a client, contract and lot into them through choose(). Before each
 * test the session logs in against the test gateway, and a spread and a EURUSD rate are added to
 * the shared caches, which gives the panels lot limits and prices to check against. Each test then
 * fills in a panel and clicks its button, then reads either the message the gateway got or the
 * text the panel showed; Entry.sent counts the submissions.
 */
package com.evdatia.rinex.fo.client.ts.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.rate.RateService;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.ChartThemeSource;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.OrderPanelListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ActionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ContractSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.OrderTypeSource;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.util.TradeSide;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.SpreadVo;
import com.evdatia.rinex.fo.common.msg.trade.CtTradeAddReqMsg;
import com.evdatia.rinex.fo.common.msg.trade.OrderAddMsg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The order panels as the order windows hold them, sending through the session to a gateway the test plays. */
public class OrderPanelsTest {

	private final MessageSourceAccessor messages = Screens.messages();

	/**
	 * The same Entry is passed for every source and listener argument of a panel factory.
	 */
	private final Entry entry = new Entry();

	private Gateway gateway;

	/**
	 * Filled in by logIn; its spread code S1 ties it to the spread added there.
	 */
	private final ClientVo client = new ClientVo();

	private final ContractVo contract = new ContractVo();

	/** The entry panel above the order panels and the window around them, as the order windows are. */
	private static final class Entry implements ContractSelectionSource, ClientSelectionSource, OrderTypeSource,
			ClientChangeListener, ActionSource, ChartThemeSource {

		/**
		 * A panel has to register here before choose() is called, or it gets no client, contract
		 * or lot.
		 */
		final List<OrderFieldListener> panels = new ArrayList<OrderFieldListener>();

		int sent;

		public void addListener(final OrderFieldListener panel) {
			// The contains check keeps a panel that registers twice from being told twice.
			if (!panels.contains(panel)) {
				panels.add(panel);
			}
		}

		/**
		 * Order-panel listeners are accepted and ignored.
		 */
		public void addListener(final OrderPanelListener panel) {
		}

		public void removeListener(final OrderPanelListener panel) {
		}

		/**
		 * Trade and order submissions share one counter, so a test expects 1 after a click that
		 * sends and 0 after a click that is refused.
		 */
		public void onTradeSubmitted() {
			sent++;
		}

		public void onOrderSubmitted() {
			sent++;
		}

		/**
		 * Applies the client, then the contract, then the lot to every registered panel on the
		 * event thread; the lot is parsed as a BigDecimal, so "1.5" stays exactly 1.5 with scale
		 * 1.
		 */
		void choose(final ClientVo client, final ContractVo contract, final String lot) throws Exception {
			Screens.onEdt(new Runnable() {
				public void run() {
					for (final OrderFieldListener panel : panels) {
						panel.applyClient(client);
						panel.applyContract(contract);
						panel.applyLot(new BigDecimal(lot));
					}
				}
			});
		}
	}

	@Before
	public void logIn() throws Exception {
		gateway = new Gateway().logIn("C", "C1");
		// The 0.1 minimum and 10 maximum are the range named in the refused-lot message; spread
		// group 1 links this spread to the rate and the contract.
		final SpreadVo spread = new SpreadVo();
		spread.setSpdCode("S1");
		spread.setSpdGrp(Short.valueOf((short) 1));
		spread.setMinLot(new BigDecimal("0.1"));
		spread.setMaxLot(new BigDecimal("10"));
		SpreadCache.getInstance().updateSpread(spread, "ADD");
		// Bid 1.1000 and ask 1.1002 at 4 decimal places; the market buy test expects the ask,
		// 1.1002, as its price.
		final RateVo rate = new RateVo();
		rate.setRateCode("EURUSD");
		rate.setSpdGrp(Short.valueOf((short) 1));
		rate.setDps(Short.valueOf((short) 4));
		rate.setBid(new BigDecimal("1.1000"));
		rate.setAsk(new BigDecimal("1.1002"));
		rate.setLastUdt(new Date());
		// The refused-stop test expects a message of at least 10 points, which matches this lower
		// limit.
		rate.setOrderLowerLmt(Short.valueOf((short) 10));
		rate.setOrderUpperLmt(Short.valueOf((short) 1000));
		rate.setOrderIfdoneLmt(Short.valueOf((short) 10));
		rate.setLastDigitRound(Boolean.FALSE);
		RateCache.getInstance().update(rate, "ADD");
		client.setCltCode("C1");
		client.setSpdCode("S1");
		contract.setCont("EURUSD");
		contract.setRateCode("EURUSD");
		contract.setQuoteMtd("D");
		contract.setSpdGrp(Short.valueOf((short) 1));
	}

	@After
	public void close() throws Exception {
		gateway.close();
	}

	/**
	 * A buy-side market panel, with Entry filling all six source and listener slots.
	 */
	private MarketExecutionPanel marketPanel() {
		return MarketExecutionPanel.create(messages, Station.SC, RateCache.getInstance(), SpreadCache.getInstance(),
				TradeSide.BUY, entry, entry, entry, entry, entry, entry);
	}

	/**
	 * A close-order panel for just the one given position.
	 */
	private PendingClosePositionOrderPanel closePanel(final OpenPositionVo position) {
		return PendingClosePositionOrderPanel.create(Station.SC.getSettings(), messages, Station.SC, OrderCache.getInstance(),
				RateCache.getInstance(), SpreadCache.getInstance(), RateService.getInstance(), entry, entry, entry, entry,
				Arrays.asList(position), UserInterfaceMode.INSERT_TRADE_OR_ORDER_MODE);
	}

	/**
	 * Position 7 is C1's buy of 2 lots, so closing it is a sell of 2, as the close-order test
	 * expects.
	 */
	private static OpenPositionVo boughtPosition() {
		final OpenPositionVo position = new OpenPositionVo();
		position.setRef(Long.valueOf(7));
		position.setCltCode("C1");
		position.setCont("EURUSD");
		position.setBs("B");
		position.setLot(new BigDecimal("2"));
		return position;
	}

	/** Sets the spinner as the user does: its first step starts at the market rate, then the typed rate is taken. */
	private static void type(final JSpinner spinner, final String rate) throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				spinner.setValue(new BigDecimal("1"));
				spinner.setValue(new BigDecimal(rate));
			}
		});
	}

	/**
	 * Finds a panel's button by its label and clicks it on the event thread.
	 */
	private static void click(final JComponent panel, final String button) throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				Screens.button(panel, button).doClick();
			}
		});
	}

	@Test
	public void marketExecutionBuysTheTypedLotAtTheClientsAsk() throws Exception {
		final MarketExecutionPanel panel = marketPanel();
		// 1.5 is on the 0.1 step and within 0.1 to 10, so the lot check passes.
		entry.choose(client, contract, "1.5");
		click(panel, "Buy by Market");

		final CtTradeAddReqMsg trade = gateway.readUntil(CtTradeAddReqMsg.class);
		assertEquals("C1", Gateway.field(trade, "cltCode"));
		assertEquals("EURUSD", Gateway.field(trade, "cont"));
		assertEquals("B", Gateway.field(trade, "bs"));
		assertEquals(new BigDecimal("1.5"), Gateway.field(trade, "lot"));
		assertEquals(new BigDecimal("1.1002"), Gateway.field(trade, "pce"));
		assertEquals(1, entry.sent);
	}

	@Test
	public void marketExecutionRefusesALotOffItsStepAndAStopTooNearTheMarket() throws Exception {
		final MarketExecutionPanel panel = marketPanel();
		// 0.15 is within range but is not on the step (0.15 / 0.1 = 1.5), so only the lot is
		// reported and nothing about the stop.
		entry.choose(client, contract, "0.15");
		String shown = Screens.clickAndReadMessage(Screens.button(panel, "Buy by Market"));
		assertTrue(shown, shown.contains("the lot: from 0.1 to 10, in steps of 0.1"));
		assertTrue(shown, !shown.contains("stop"));

		entry.choose(client, contract, "1");
		// At 4 decimals 1.0995 is 5 points under the bid and 7 under the ask, below 10 either way,
		// so only the stop is reported.
		panel.setStopPrice(new BigDecimal("1.0995"));
		shown = Screens.clickAndReadMessage(Screens.button(panel, "Buy by Market"));
		assertTrue(shown, shown.contains("the stop rate: at least 10 points from the market"));
		assertTrue(shown, !shown.contains("the lot"));
		// Neither of the two refused clicks sent anything to the gateway.
		assertEquals(0, entry.sent);
	}

	@Test
	public void pendingOpenOrderPlacesABuyLimitAtTheTypedLowerBound() throws Exception {
		final PendingOpenPositionOrderPanel2 panel = PendingOpenPositionOrderPanel2.create(Station.SC.getSettings(),
				messages, Station.SC, RateCache.getInstance(), SpreadCache.getInstance(), RateService.getInstance(), entry,
				entry, entry, entry, entry, entry, UserInterfaceMode.INSERT_TRADE_OR_ORDER_MODE, null);
		entry.choose(client, contract, "2");
		Screens.onEdt(new Runnable() {
			public void run() {
				// Index 1 of the order type combo is expected to be Buy Limit; the side B and the
				// open limit rate in the order confirm it.
				Screens.find(panel, JComboBox.class).get(0).setSelectedIndex(1); // Buy Limit
			}
		});
		// The first spinner is the rate; 1.0950 is below the ask of 1.1002.
		type(Screens.find(panel, JSpinner.class).get(0), "1.0950");
		click(panel, "Place");

		final OrderAddMsg order = gateway.readUntil(OrderAddMsg.class);
		assertEquals("C1", Gateway.field(order, "cltCode"));
		assertEquals("B", Gateway.field(order, "bs"));
		assertEquals(new BigDecimal("2"), Gateway.field(order, "lot"));
		assertEquals(new BigDecimal("1.0950"), Gateway.field(order, "openLimitRate"));
		assertEquals("D", Gateway.field(order, "expMode"));
		assertEquals(1, entry.sent);
	}

	@Test
	public void pendingCloseOrderClosesThePositionAtTheTypedStopLoss() throws Exception {
		final PendingClosePositionOrderPanel panel = closePanel(boughtPosition());
		entry.choose(client, contract, "2");
		// 1.0900 is 100 points under the bid of 1.1000 at 4 decimals.
		type(Screens.find(panel, JSpinner.class).get(0), "1.0900");
		click(panel, "Place");

		final OrderAddMsg order = gateway.readUntil(OrderAddMsg.class);
		assertEquals(Long.valueOf(7), Gateway.field(order, "closePosRef"));
		// The close order is a sell because the position was a buy.
		assertEquals("S", Gateway.field(order, "bs"));
		assertEquals(new BigDecimal("2"), Gateway.field(order, "lot"));
		assertEquals(new BigDecimal("1.0900"), Gateway.field(order, "closeStopRate"));
		assertEquals(1, entry.sent);
	}

	@Test
	public void aPositionAnOrderIsClosingAlreadyIsNotClosedAgain() throws Exception {
		// An order in the cache with closePosRef 7 already closes position 7, so the panel must
		// refuse to place another.
		final OrderVo hit = new OrderVo();
		hit.setRef(Long.valueOf(70));
		hit.setClosePosRef(Long.valueOf(7));
		hit.setStatus("N");
		OrderCache.getInstance().updateOrder(hit, "ADD");
		final PendingClosePositionOrderPanel panel = closePanel(boughtPosition());
		entry.choose(client, contract, "2");
		type(Screens.find(panel, JSpinner.class).get(0), "1.0900");

		final String shown = Screens.clickAndReadMessage(Screens.button(panel, "Place"));
		// Removed before the asserts, so that a failing assert does not leave the order in the
		// shared cache for later tests.
		OrderCache.getInstance().updateOrder(hit, "REMOVE");
		assertEquals("Position(s) 7 are being closed by an order already.", shown);
		assertEquals(0, entry.sent);
	}
}
