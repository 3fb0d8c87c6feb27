/*
 * Tests the client-side stores by logging in, setting parameters and feeding data records through
 * Station, then reading the stores back. The test class registers itself as rate and liquidation
 * listener and writes each event as text into heard, so tests can compare the exact sequence of
 * notifications. Because the stores come from getInstance and outlive a test, stopListening
 * unregisters the class and puts the price mode back after each test.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.connection.ClientFilter;
import com.evdatia.rinex.fo.client.ts.connection.ClientFilterListener;
import com.evdatia.rinex.fo.client.ts.connection.ClientRebateChecks;
import com.evdatia.rinex.fo.client.ts.connection.LiquidationActiveListener;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.vo.AeVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.LiquidationVo;
import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The client stores keep, update and find their records and tell their listeners, by their rules. */
public class ClientStoresTest implements RateListener, LiquidationActiveListener, ClientFilterListener {

	/**
	 * Each entry is the action followed by the rate code and bid, or by the buy and sell refs, or
	 * by "null" when the event carries no record.
	 */
	private final List<String> heard = new ArrayList<String>();

	public void onRateUpdate(final RateVo rate, final String action) {
		heard.add(action + " " + (rate == null ? null : rate.getRateCode() + " " + rate.getBid()));
	}

	public void onLiquidationChanged(final LiquidationVo liquidation, final String operation) {
		heard.add(operation + " " + (liquidation == null ? null : liquidation.getRefBuy() + "-" + liquidation.getRefSell()));
	}

	@After
	public void stopListening() {
		// A listener left registered on the shared caches would keep hearing the next test's
		// events and spoil its heard list.
		RateCache.getInstance().removeRateListener(this);
		LiquidationCache.getInstance().removeActiveListener(this);
		LiquidationCache.getInstance().removeInactiveListener(this);
		// The rate test switches the price mode to HTTP; putting back SOCKET keeps later tests
		// from taking quotes under HTTP rules.
		Station.params("Ct_price_mode", "SOCKET");
	}

	/**
	 * Every client gets AE1, spread S1 and USD, which ties it to the spread and the AE the tests
	 * load.
	 */
	private static ClientLink.ClientVo2 client(final String cltCode, final String userType) {
		final ClientLink.ClientVo2 client = new ClientLink.ClientVo2();
		client.setCltCode(cltCode);
		client.setUserType(userType);
		client.setAeCode("AE1");
		client.setSpdCode("S1");
		client.setCcy("USD");
		return client;
	}

	/**
	 * Rates use spread group 1 and 4 decimals, matching spread S1 and the rounding checked later,
	 * and take their last update time from time.
	 */
	private static ClientLink.RateVo2 rate(final String rateCode, final String bid, final String ask, final long time) {
		final ClientLink.RateVo2 rate = new ClientLink.RateVo2();
		rate.setRateCode(rateCode);
		rate.setSpdGrp(Short.valueOf((short) 1));
		rate.setSpdMode(Short.valueOf((short) 5));
		rate.setDps(Short.valueOf((short) 4));
		rate.setBid(new BigDecimal(bid));
		rate.setAsk(new BigDecimal(ask));
		rate.setHighBid(BigDecimal.ZERO);
		rate.setHighAsk(BigDecimal.ZERO);
		rate.setLowBid(BigDecimal.ZERO);
		rate.setLowAsk(BigDecimal.ZERO);
		rate.setLastUdt(new Date(time));
		return rate;
	}

	/**
	 * Quotes always carry EURUSD so they update the rate loaded from the data records.
	 */
	private static RateVo quote(final String bid, final String ask, final long time) {
		final RateVo quote = new RateVo();
		quote.setRateCode("EURUSD");
		quote.setBid(new BigDecimal(bid));
		quote.setAsk(new BigDecimal(ask));
		quote.setLastUdt(new Date(time));
		return quote;
	}

	@Test
	public void rateBookShowsTheClientsSpreadTakesNewerQuotesAndTurnsStaleRatesCold() throws Exception {
		Station.logIn("C", "C1", false);
		final long now = System.currentTimeMillis();
		Station.data(1100, true, client("C1", "C"));
		final SpreadVo spread = new SpreadVo();
		spread.setSpdCode("S1");
		spread.setSpdGrp(Short.valueOf((short) 1));
		spread.setSpdBid(Short.valueOf((short) 2));
		spread.setSpdAsk(Short.valueOf((short) 3));
		Station.data(1006, true, spread);
		RateCache.getInstance().addRateListener(this);
		Station.data(1200, true, rate("EURUSD", "1.1000", "1.1002", now - 60000));

		final RateCache rates = RateCache.getInstance();
		// This quote is ten seconds newer than the loaded rate at now minus 60 seconds, so it is
		// taken.
		rates.update(quote("1.1010", "1.1012", now - 50000), "UPDATE");
		final RateVo rate = rates.getRate("EURUSD");
		// The display prices include S1's spread: 1.1010 less 2 units of the fourth decimal gives
		// 1.1008, 1.1012 plus 3 gives 1.1015, and the change is 1.1010 less the loaded 1.1000.
		assertEquals(new BigDecimal("1.1008"), rate.getDisplayBid());
		assertEquals(new BigDecimal("1.1015"), rate.getDisplayAsk());
		assertEquals(new BigDecimal("0.0010"), rate.getChange());
		// The load from the data record is heard as ADD and the quote as UPDATE.
		assertEquals(Arrays.asList("ADD EURUSD 1.1000", "UPDATE EURUSD 1.1010"), heard);

		// The HTTP feed's quotes are rounded up to the rate's decimals, and an older quote is not taken.
		Station.params("Ct_price_mode", "HTTP", "Ct_http_rate_url", "http://localhost/rates",
				"Ct_http_rate_polling_time", "500");
		// At the rate's 4 decimals, 1.100041 rounds up to 1.1001 and 1.100249 to 1.1003.
		rates.update(quote("1.100041", "1.100249", now - 40000), "UPDATE");
		assertEquals(new BigDecimal("1.1001"), rate.getBid());
		assertEquals(new BigDecimal("1.1003"), rate.getAsk());
		// This quote's time, now minus 45 seconds, is before the last one at now minus 40 seconds,
		// so the bid stays 1.1001.
		rates.update(quote("1.2000", "1.2002", now - 45000), "UPDATE");
		assertEquals(new BigDecimal("1.1001"), rate.getBid());

		// A rate not updated for two seconds turns cold, and the listeners are told.
		assertFalse(rate.isCold());
		// The last update is already 40 seconds old, so a single call turns the rate cold without
		// waiting.
		rates.refreshStaleRates();
		assertTrue(rate.isCold());
		// The cold change reaches the listener as an UPDATE that still carries bid 1.1001.
		assertEquals("UPDATE EURUSD 1.1001", heard.get(heard.size() - 1));
	}

	@Test
	public void clientFiltersKeepClientsWithUsableFundsOrOpenPositions() throws Exception {
		Station.logIn("A", "AE1", false);
		Station.params("Margin_rule", "OPT");
		final CurrencyVo usd = new CurrencyVo();
		usd.setCcy("USD");
		usd.setSetDps(Short.valueOf((short) 2));
		Station.data(1003, true, usd);
		// AE1 also comes as a type A client record, yet the lists below hold only C1 to C3.
		Station.data(1100, true, client("C1", "C"), client("C2", "C"), client("C3", "C"), client("AE1", "A"));
		// C1 has 1000, C2 zero and C3 minus 500, each with no overdraft amount.
		Station.data(1101, true, balance("C1", "1000"), balance("C2", "0"), balance("C3", "-500"));
		final OpenPositionVo position = new OpenPositionVo();
		position.setRef(Long.valueOf(1));
		position.setCltCode("C2");
		Station.data(1304, true, position);

		final ClientCache clients = ClientCache.getInstance();
		assertEquals(Arrays.asList("C1", "C2", "C3"), codes(clients.getClients(ClientFilter.ALL)));
		// C1 passes on its positive balance and C2 on its open position despite a zero balance; C3
		// has neither and is left out.
		assertEquals(Arrays.asList("C1", "C2"),
				codes(clients.getClients(ClientFilter.HAS_POSITIVE_USABLE_FUND_OR_OPEN_POSITION)));
		assertEquals(Arrays.asList("C1", "C2", "C3"), codes(clients.getClientsByFilterAndAeCode(ClientFilter.ALL, "AE1")));
		assertTrue(clients.getClientsByFilterAndAeCode(ClientFilter.ALL, "AE9").isEmpty());
		// getSingleClient gives null here, with three clients in the store.
		assertNull(clients.getSingleClient());
	}

	private static ClientLink.ClientBalance balance(final String cltCode, final String acBal) {
		final ClientLink.ClientBalance balance = new ClientLink.ClientBalance();
		balance.setCltCode(cltCode);
		balance.setCcy("USD");
		balance.setAcBal(new BigDecimal(acBal));
		balance.setOdAmt(BigDecimal.ZERO);
		return balance;
	}

	private static List<String> codes(final List<ClientVo> clients) {
		final List<String> codes = new ArrayList<String>();
		for (final ClientVo client : clients) {
			codes.add(client.getCltCode());
		}
		return codes;
	}

	private static LiquidationVo liquidation(final long refBuy, final long refSell, final boolean active) {
		final LiquidationVo liquidation = new LiquidationVo();
		liquidation.setRefBuy(Long.valueOf(refBuy));
		liquidation.setRefSell(Long.valueOf(refSell));
		liquidation.setIsActive(Boolean.valueOf(active));
		return liquidation;
	}

	/**
	 * Every margin out belongs to C1, so the per-client lookups below see all of them.
	 */
	private static MarginOutVo marginOut(final long ref, final String status, final boolean active) {
		final MarginOutVo marginOut = new MarginOutVo();
		marginOut.setRef(Long.valueOf(ref));
		marginOut.setCltCode("C1");
		marginOut.setStatus(status);
		marginOut.setIsActive(Boolean.valueOf(active));
		return marginOut;
	}

	@Test
	public void liquidationsAndMarginOutsMoveBetweenActiveAndInactive() throws Exception {
		Station.logIn("C", "C1", false);
		final LiquidationCache liquidations = LiquidationCache.getInstance();
		liquidations.addActiveListener(this);
		liquidations.addInactiveListener(this);
		liquidations.updateLiquidation(liquidation(1, 2, true), "ADD");
		liquidations.updateLiquidation(liquidation(3, 4, true), "ADD");
		// The removal is matched on refs 1 and 2 and heard as REMOVE 1-2.
		liquidations.removeLiquidations(Arrays.asList(liquidation(1, 2, false)));
		// An inactive record goes to the inactive list, and the inactive listener hears it as ADD
		// as well.
		liquidations.updateLiquidation(liquidation(5, 6, false), "ADD");
		assertEquals(Arrays.asList("ADD 1-2", "ADD 3-4", "REMOVE 1-2", "ADD 5-6"), heard);
		assertEquals(1, liquidations.getActiveList().size());
		assertEquals(1, liquidations.getInactiveList().size());
		Station.SC.updateStatus(36); // the history is asked for again
		// After the history request the active entry stays and only the inactive list is emptied.
		assertEquals(1, liquidations.getActiveList().size());
		assertTrue(liquidations.getInactiveList().isEmpty());

		final MarginOutCache marginOuts = MarginOutCache.getInstance();
		marginOuts.updateMarginOut(marginOut(1, "P", true), "ADD");
		marginOuts.updateMarginOut(marginOut(2, "A", true), "ADD");
		// Of the two open margin outs only ref 1 has status P, so it is the pending one; both
		// count as open.
		assertEquals(Long.valueOf(1), marginOuts.findPendingByClient("C1").getRef());
		assertEquals(2, marginOuts.countOpenByClient("C1"));
		// With ref 2 moved to status C and ref 1 removed, C1 has no pending and no open margin
		// out, so status C is not counted as open.
		marginOuts.updateMarginOut(marginOut(2, "C", true), "UPDATE");
		marginOuts.updateMarginOut(marginOut(1, "P", true), "REMOVE");
		assertNull(marginOuts.findPendingByClient("C1"));
		assertEquals(0, marginOuts.countOpenByClient("C1"));
		marginOuts.updateMarginOut(marginOut(3, "E", false), "ADD");
		assertEquals("E", marginOuts.getInactive(Long.valueOf(3)).getStatus());
		// This status change empties the inactive margin outs, while active ref 2 keeps its latest
		// status C.
		Station.SC.updateStatus(179);
		assertNull(marginOuts.getInactive(Long.valueOf(3)));
		assertEquals("C", marginOuts.getActive(Long.valueOf(2)).getStatus());
	}

	@Test
	public void currenciesTakeTheBidAndAskOfTheirUsdRates() throws Exception {
		Station.logIn("C", "C1", false);
		final CurrencyVo jpy = new CurrencyVo();
		jpy.setCcy("JPY");
		final CurrencyVo eur = new CurrencyVo();
		eur.setCcy("EUR");
		Station.data(1003, true, jpy, eur);
		Station.data(1100, true, client("C1", "C"));
		// JPY is priced from USDJPY, where USD is the base, and EUR from EURUSD, where USD is the
		// quote; JPY's bid 150.10 and EUR's ask 1.1002 are taken straight from those rates.
		Station.data(1200, true, rate("USDJPY", "150.10", "150.13", 1000), rate("EURUSD", "1.1000", "1.1002", 1000));

		assertEquals(new BigDecimal("150.10"), CurrencyCache.getInstance().getCurrency("JPY").getBid());
		assertEquals(new BigDecimal("1.1002"), CurrencyCache.getInstance().getCurrency("EUR").getAsk());
	}

	@Test
	public void rebateChecksAnswerForTheLoggedInAe() throws Exception {
		Station.logIn("A", "AE1", false);
		final AeVo ae = new AeVo();
		ae.setAeCode("AE1");
		ae.setRebPosPercent(BigDecimal.ZERO);
		// hasNoRebate reads the logged-in AE1's rebate percent, and zero gives true.
		AeCache.getInstance().updateAe(ae, "ADD");
		assertTrue(ClientRebateChecks.hasNoRebate());
		// The test changes the object already passed to updateAe and expects the answer to follow
		// without another update.
		ae.setRebPosPercent(new BigDecimal("0.25"));
		assertFalse(ClientRebateChecks.hasNoRebate());

		final ClientVo client = new ClientVo();
		client.setUserType("A");
		assertTrue(ClientRebateChecks.isTypeA(client));
		client.setUserType("C");
		assertFalse(ClientRebateChecks.isTypeAClient(client));
	}
}
