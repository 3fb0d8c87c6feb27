/*
 * Tests the portfolio figures PortfolioStorage computes for the Desk fixture client, who holds a
 * buy of 2 lots at 1.09000 and a sell of 1 lot at 1.10500. It checks margin, P/L and balance, and
 * the margin check on a new trade made through createPortfolio. Parameters set through Desk.param
 * (Cut_loss_mtd, Margin_rule) and the client's credit-limit fields change which margin is taken.
 */
package com.evdatia.rinex.fo.common.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.common.Desk;
import com.evdatia.rinex.fo.common.cache.ClientCache;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

public class MarginCalculatorTest {

	@Before
	public void setUp() {
		Desk.open();
		Desk.position(1L, "B", "2", "1.09000");
		Desk.position(2L, "S", "1", "1.10500");
	}

	private static void assertAmount(final String expected, final BigDecimal actual) {
		assertEquals(0, new BigDecimal(expected).compareTo(actual));
	}

	/**
	 * Builds a new EURUSD trade at 1.10020 for the fixture client with credit checking on, and
	 * returns the portfolio that createPortfolio computes for it.
	 */
	private static PortInfo trade(final String bs, final String lot, final boolean partial) {
		TradeVo trd = new TradeVo();
		trd.setCoCode(Desk.CO);
		trd.setCltCode(Desk.CLT);
		trd.setCont("EURUSD");
		trd.setBs(bs);
		trd.setPce(new BigDecimal("1.10020"));
		trd.setLot(new BigDecimal(lot));
		trd.setIsNew(Boolean.TRUE);
		trd.setIsPartial(partial);
		trd.setIsNoCreditChk(Boolean.FALSE);
		return PortfolioStorage.getInstance().createPortfolio(trd);
	}

	@Test
	public void portfolioMarginAndPlFromPositionsAndRates() {
		PortInfo port = PortfolioStorage.getInstance().getOrLoadPortfolio(Desk.CO, Desk.CLT, true, true);

		assertAmount("3", port.getProfitAmt());
		assertAmount("1", port.getMarAdjAmt());
		assertAmount("1", port.getSettleAmt());
		// one open lot at 1000/500/250, one locked at 200/100 (Cut_loss_mtd CO takes the lock maintenance margin)
		assertAmount("1200", port.getInitMar());
		assertAmount("600", port.getMainMar());
		assertAmount("350", port.getCutMar());
		// buy 2 @1.09000 against bid 1.10000: 2000; sell 1 @1.10500 against ask 1.10020: 480
		assertAmount("2480", port.getPl());
		assertAmount("10000", port.getAcBal());
	}

	@Test
	public void cutLossMethodOtherThanCoTakesLockCutMargin() {
		Desk.param("Cut_loss_mtd", "LC");
		PortInfo port = PortfolioStorage.getInstance().getOrLoadPortfolio(Desk.CO, Desk.CLT, true, true);
		// LC takes the lock's cut margin: 250 open plus 50 locked gives 300, where CO gave 250
		// plus 100, or 350.
		assertAmount("300", port.getCutMar());
	}

	@Test
	public void normalRuleTakesInitialMarginOtherRuleMaintenance() {
		// equity 10000 + 2480; 12 new lots need 12000 initial, or 600 held maintenance + 12000 = 12600
		PortInfo normal = trade("B", "12", false);
		assertTrue(normal.isMarValid());
		assertAmount("12", normal.getAprLot());

		Desk.param("Margin_rule", "MAINT");
		// Under MAINT the need of 12600 exceeds the equity of 12480, so the trade is refused and
		// no lot is approved.
		PortInfo maint = trade("B", "12", false);
		assertFalse(maint.isMarValid());
		assertAmount("0", maint.getAprLot());
	}

	@Test
	public void creditLimitInAnotherCurrencyAddsToTheEquity() {
		// 13 lots need 13000, above the equity of 12480.
		assertFalse(trade("B", "13", false).isMarValid());

		ClientVo2 client = ClientCache.getInstance().getClient(Desk.CO, Desk.CLT);
		client.setCrCcy("JPY");
		client.setCrLmtAmt(new BigDecimal("150000"));
		PortInfo port = trade("B", "13", false);
		// A credit limit of 150000 JPY counts as 1000, which raises the equity to 13480, enough
		// for 13000.
		assertAmount("1000", port.getCrLmt());
		assertTrue(port.isMarValid());
	}

	@Test
	public void partialTradeIsCutToTheLargestLotTheMarginAllows() {
		PortInfo port = trade("B", "20", true);
		// An equity of 12480 at 1000 initial margin per lot allows 12.48 lots, rounded down here
		// to 12.4; the partial trade is approved for that lot instead of being refused.
		assertAmount("12.4", port.getAprLot());
	}
}
