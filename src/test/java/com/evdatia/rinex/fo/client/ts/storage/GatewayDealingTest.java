/*
 * Starts a GatewayServer on a free port before each test, logs the shared session in as CLIENT1,
 * and waits until it is ready; after each test the connection closes and the gateway stops. Each
 * test sends one request through the session controller: a trade, a close, a limit order, a
 * margin-out or a binary option. It then polls the trade, position, order, liquidation and balance
 * stores until the gateway's answer shows there. The helpers read those singleton stores and
 * return null while the wanted record is absent, which await takes as not there yet.
 */
package com.evdatia.rinex.fo.client.ts.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ClientCompanyProvider;
import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.cache.LiquidationCache;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.cache.QuoteChecker;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.core.BalanceRegistry;
import com.evdatia.rinex.fo.client.ts.listener.MarginOutListener;
import com.evdatia.rinex.fo.client.ts.vo.LiquidationVo;
import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.server.gw.GatewayServer;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The session's dealing against the stand-in trading gateway started on a free port: its answers reach the stores. */
public class GatewayDealingTest {

	private final SessionController sc = Station.SC;
	private GatewayServer gateway;

	@Before
	public void logIn() throws Exception {
		gateway = new GatewayServer(Collections.<String, String>emptyMap());
		final int port = gateway.start(0);
		Station.logIn("C", "CLIENT1", false);
		sc.setCompanyCode("HNZ");
		sc.setServerPort(port);
		sc.login("C", "CLIENT1", "client1");
		// deal reads the EURUSD ask from the rate store, so the tests begin only once the session
		// is ready.
		await("the login", () -> sc.isReady() ? Boolean.TRUE : null);
	}

	@After
	public void stop() throws Exception {
		sc.closeConnection();
		gateway.stop();
	}

	/** What the finder finds, twenty seconds at the most. */
	private static <T> T await(final String what, final Callable<T> finder) throws Exception {
		// 200 rounds of 100 ms give the twenty seconds, and the finder's first non-null answer
		// ends the wait.
		for (int i = 0; i < 200; i++) {
			final T found = finder.call();
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		// fail throws AssertionError; the return after it only satisfies Java's rule that the
		// method return a value.
		fail(what + " did not come");
		return null;
	}

	/** The trade the gateway lists with the status, one of the data file's (refs to 9001) excepted. */
	private static TradeVo trade(final String status) {
		for (final TradeVo trade : QuoteChecker.getInstance().getTrades()) {
			// Refs above 9001 keep the trades the gateway makes during the test, and the first one
			// with the wanted status is returned.
			if (trade.getRef().longValue() > 9001 && status.equals(trade.getStatus())) {
				return trade;
			}
		}
		return null;
	}

	private static OpenPositionVo position(final Long ref) {
		for (final OpenPositionVo position : EventHub.getInstance().getOpenPositions()) {
			// Long.equals compares values, so a different Long object with the same ref still
			// matches.
			if (position.getRef().equals(ref)) {
				return position;
			}
		}
		return null;
	}

	private static TradeVo deal(final String bs, final String lot, final Long closePosRef) {
		final TradeVo trade = new TradeVo();
		trade.setCltCode("CLIENT1");
		trade.setCont("EURUSD");
		trade.setBs(bs);
		trade.setLot(new BigDecimal(lot));
		// The price is the current ask, which makes a EURUSD rate in the store a precondition.
		trade.setPce(RateCache.getInstance().getRate("EURUSD").getAsk());
		if (closePosRef != null) {
			// A close names the one position and closes the trade's whole lot from it.
			trade.setClosePosRefs(new Long[] { closePosRef });
			trade.setClosePosLots(new BigDecimal[] { new BigDecimal(lot) });
		}
		return trade;
	}

	private static BigDecimal balance() {
		return ClientCompanyProvider.getInstance().getClientCompany("CLIENT1").getAcBal();
	}

	private static BigDecimal liquidated(final Long ref) {
		BigDecimal pl = BigDecimal.ZERO;
		for (final LiquidationVo liquidation : LiquidationCache.getInstance().getActiveList()) {
			// Adds up the P/L of every active liquidation whose buy ref is the position, so two
			// partial closes are summed.
			pl = ref.equals(liquidation.getRefBuy()) ? pl.add(liquidation.getAccPlAmt()) : pl;
		}
		return pl;
	}

	@Test
	public void aTradeBecomesThePositionOfItsRefValuedAtTheRatesWithTheBalanceSent() throws Exception {
		sc.submit(deal("B", "1", null));

		final TradeVo trade = await("the trade done", () -> trade("E"));
		final OpenPositionVo position = await("its position valued", () -> position(trade.getRef()) != null
				&& position(trade.getRef()).getFltPce() != null ? position(trade.getRef()) : null);
		assertEquals(0, BigDecimal.ONE.compareTo(position.getLot()));
		assertEquals(trade.getPce(), position.getPce());
		// Opening the position leaves the balance at the 25000.00 the login loaded.
		assertEquals(new BigDecimal("25000.00"), balance());
	}

	@Test
	public void aTradeBeyondTheFreeMarginIsRefusedWithTheCodeThePromptShows() throws Exception {
		sc.submit(deal("B", "30", null)); // 30 lots need 30000 of initial margin, the balance is 25000

		final TradeVo refused = await("the trade refused", () -> trade("R"));
		assertEquals(Short.valueOf((short) 315), refused.getRtnCode());
		// A refused trade leaves no position under its ref.
		assertNull(position(refused.getRef()));
	}

	@Test
	public void closingHalfThenTheRestLeavesTheLotThenRemovesThePositionAndCreditsItsProfit() throws Exception {
		sc.submit(deal("B", "1", null));
		final Long ref = await("the position", () -> trade("E")).getRef();
		await("the position", () -> position(ref));

		// Each close sells 0.5 of the one lot. After the first, 0.5 is left; after the second, the
		// position is gone.
		sc.closePositions(deal("S", "0.5", ref));
		await("the lot left", () -> position(ref) != null
				&& position(ref).getLot().compareTo(new BigDecimal("0.5")) == 0 ? Boolean.TRUE : null);
		sc.closePositions(deal("S", "0.5", ref));
		await("the position closed", () -> position(ref) == null ? Boolean.TRUE : null);

		await("both liquidations", () -> LiquidationCache.getInstance().getActiveList().size() == 2 ? Boolean.TRUE
				: null);
		// compareTo ignores scale, so the balance only has to equal 25000 plus the summed P/L of
		// both liquidations.
		await("the balance with their profit", () -> balance().compareTo(new BigDecimal("25000").add(liquidated(ref)))
				== 0 ? Boolean.TRUE : null);
	}

	@Test
	public void aLimitOrderTheRateReachesIsFilledIntoAPositionAtItsRate() throws Exception {
		final OrderVo order = new OrderVo();
		order.setCltCode("CLIENT1");
		order.setCont("EURUSD");
		order.setBs("B");
		order.setLot(BigDecimal.ONE);
		order.setType("N");
		order.setExpMode("D");
		order.setIsPartial(Boolean.FALSE);
		// The buy limit is 0.01 above the current ask, so the rate already meets it and the order
		// is expected to fill.
		order.setOpenLimitRate(RateCache.getInstance().getRate("EURUSD").getAsk().add(new BigDecimal("0.01")));
		sc.placeOrder(order);

		final OrderVo filled = await("the order filled", () -> {
			for (final OrderVo listed : OrderCache.getInstance().getOrders()) {
				// XAO is the status the test waits for as filled, and refs above 9001 again skip
				// the data file's orders.
				if (listed.getRef().longValue() > 9001 && "XAO".equals(listed.getStatus())) {
					return listed;
				}
			}
			return null;
		});
		assertEquals(Boolean.FALSE, filled.getIsActive());
		final TradeVo trade = await("its trade", () -> trade("E"));
		final OpenPositionVo position = await("its position", () -> position(trade.getRef()));
		// The position's price is expected to equal the limit rate, not the ask at which the order
		// was placed.
		assertEquals(0, order.getOpenLimitRate().compareTo(position.getPce()));
	}

	@Test
	public void aMarginOutRequestIsApprovedSomeSecondsLaterAndTheMainWindowIsTold() throws Exception {
		final List<String> heard = new CopyOnWriteArrayList<String>();
		BalanceRegistry.getInstance().addListener(new MarginOutListener() { // as the main window listens
			public void onMarginOutNotify(final MarginOutVo marginOut, final String action) {
				// Records the action and status, as in ADD P and UPDATE E; a null record gives the
				// action and a trailing space.
				heard.add(action + " " + (marginOut == null ? "" : marginOut.getStatus()));
			}
		});
		final MarginOutVo request = new MarginOutVo();
		request.setCltCode("CLIENT1");
		request.setCcy("USD");
		request.setAmt(new BigDecimal("1000"));
		request.setBenName("Chan Tai Man");
		sc.addMarginOut(request);

		await("the approval", () -> heard.contains("UPDATE E") ? Boolean.TRUE : null);
		// The event just before the approval is expected to be the ADD with status P.
		assertEquals("ADD P", heard.get(heard.indexOf("UPDATE E") - 1));
		// 25000.00 less the 1000 paid out leaves 24000.00, and equals also needs the two-decimal
		// scale.
		await("the balance paid out", () -> new BigDecimal("24000.00").equals(balance()) ? Boolean.TRUE : null);
	}

	@Test
	public void aBinaryOptionIsSettledAtItsExpiryWithItsPayout() throws Exception {
		sc.placeTrade(deal("B", "20", null), "C", "10s", new BigDecimal("1.70")); // as BoTradeDialog sends a call

		final Long ref = await("the option traded", () -> trade("E")).getRef();
		await("its position", () -> position(ref));
		// Settlement shows as the position gone and at least one active liquidation.
		await("its settlement", () -> position(ref) == null && !LiquidationCache.getInstance().getActiveList()
				.isEmpty() ? Boolean.TRUE : null);
		final BigDecimal pl = liquidated(ref); // 20 at 1.70 less the 20 paid, the 20 back, or nothing
		// A win gives 20 × 1.70 = 34, less the 20 paid, for 14. compareTo accepts any scale of the
		// three results, and the message shows the actual P/L.
		assertTrue(pl.toString(), new BigDecimal("14").compareTo(pl) == 0 || pl.signum() == 0
				|| new BigDecimal("-20").compareTo(pl) == 0);
		await("the balance with its profit", () -> balance().compareTo(new BigDecimal("25000").add(pl)) == 0
				? Boolean.TRUE : null);
	}
}
