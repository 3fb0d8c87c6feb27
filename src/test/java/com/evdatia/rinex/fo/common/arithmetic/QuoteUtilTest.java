package com.evdatia.rinex.fo.common.arithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.common.Desk;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;

import java.math.BigDecimal;

import org.junit.Test;

public class QuoteUtilTest {

	private static BigDecimal d(final String s) {
		return new BigDecimal(s);
	}

	@Test
	public void spreadModesWidenTheRate() throws Exception {
		RateVo2 rate = Desk.rate("1.10000", "1.10020");
		// The default mode leaves the rate raw. assertEquals also checks that the scale stays at 5
		// decimals.
		assertEquals(d("1.10000"), QuoteUtil.applySpreadAmounts(rate, (short) 3, (short) 4).getBid());

		rate.setSpdMode((short) 1);
		// Mode 1 builds from the mid 1.10010: bid 3 points below it, ask 4 points above it.
		RateVo2 mid = QuoteUtil.applySpreadAmounts(rate, (short) 3, (short) 4);
		assertEquals(0, d("1.10007").compareTo(mid.getBid()));
		assertEquals(0, d("1.10014").compareTo(mid.getAsk()));

		// Mode 5 widens the raw quote instead: 1.10000 − 3 points and 1.10020 + 4 points.
		rate.setSpdMode((short) 5);
		RateVo2 relaxed = QuoteUtil.applySpreadAmounts(rate, (short) 3, (short) 4);
		assertEquals(0, d("1.09997").compareTo(relaxed.getBid()));
		assertEquals(0, d("1.10024").compareTo(relaxed.getAsk()));

		// auto mode: raw while the market spread is wider than the client spread, else mid
		rate.setSpdMode((short) 2);
		// The market spread is 20 points. The client spread 3 + 4 = 7 is narrower, so the raw bid
		// is kept.
		assertEquals(0, d("1.10000").compareTo(QuoteUtil.applySpreadAmounts(rate, (short) 3, (short) 4).getBid()));
		// The client spread 15 + 15 = 30 is wider than 20, so the bid is mid 1.10010 − 15 points.
		assertEquals(0, d("1.09995").compareTo(QuoteUtil.applySpreadAmounts(rate, (short) 15, (short) 15).getBid()));
	}

	@Test
	public void lastDigitRoundsToTheNearestFive() {
		// The last digit goes to the nearer multiple of 5: 2→0, 3→5, 7→5, 8→10 (carrying into the
		// next digit).
		assertEquals(d("1.10000"), QuoteUtil.roundToTick(d("1.10002"), 5));
		assertEquals(d("1.10005"), QuoteUtil.roundToTick(d("1.10003"), 5));
		assertEquals(d("1.10005"), QuoteUtil.roundToTick(d("1.10007"), 5));
		assertEquals(d("1.10010"), QuoteUtil.roundToTick(d("1.10008"), 5));
		// A two-decimal rate with argument 2 still rounds its last digit to a 5.
		assertEquals(d("101.25"), QuoteUtil.roundToTick(d("101.23"), 2));
	}

	@Test
	public void limitAndStopBandsIncludeTheirEdges() {
		BigDecimal bid = d("1.10000");
		BigDecimal ask = d("1.10020");
		BigDecimal near = d("0.00010");
		BigDecimal far = d("0.00500");
		// a buy limit lies from 10 to 500 pips below the ask
		assertTrue(QuoteUtil.isWithinBounds(d("1.10010"), "B", "D", near, far, bid, ask));
		// Both band edges are inclusive: ask − 0.00500 = 1.09520 and ask − 0.00010 = 1.10010.
		assertTrue(QuoteUtil.isWithinBounds(d("1.09520"), "B", "D", near, far, bid, ask));
		assertFalse(QuoteUtil.isWithinBounds(d("1.10011"), "B", "D", near, far, bid, ask));
		assertFalse(QuoteUtil.isWithinBounds(d("1.09519"), "B", "D", near, far, bid, ask));
		// a sell limit above the bid; an inverse quote swaps the sides
		assertTrue(QuoteUtil.isWithinBounds(d("1.10010"), "S", "D", near, far, bid, ask));
		assertFalse(QuoteUtil.isWithinBounds(d("1.10009"), "S", "D", near, far, bid, ask));
		// Under an inverse quote a buy is measured like a direct sell, from bid + 0.00010.
		assertTrue(QuoteUtil.isWithinBounds(d("1.10010"), "B", "I", near, far, bid, ask));
		// a buy stop lies above the ask, a sell stop below the bid
		assertTrue(QuoteUtil.isWithinMirroredBounds(d("1.10030"), "B", "D", near, far, bid, ask));
		assertFalse(QuoteUtil.isWithinMirroredBounds(d("1.10029"), "B", "D", near, far, bid, ask));
		assertTrue(QuoteUtil.isWithinMirroredBounds(d("1.09990"), "S", "D", near, far, bid, ask));
		assertFalse(QuoteUtil.isWithinMirroredBounds(d("1.09991"), "S", "D", near, far, bid, ask));
		// A zero rate lies in no band.
		assertFalse(QuoteUtil.isWithinBounds(BigDecimal.ZERO, "B", "D", near, far, bid, ask));
	}

	@Test
	public void precisionAllowsTheRateDecimalsAndOnFourDigitContractsOnlyFives() {
		// Up to 5 decimals pass. With the last flag TRUE, the fifth decimal must be 0 or 5.
		assertTrue(QuoteUtil.isValidPrecision(d("1.10010"), (short) 5, Boolean.FALSE));
		assertFalse(QuoteUtil.isValidPrecision(d("1.100101"), (short) 5, Boolean.FALSE));
		assertTrue(QuoteUtil.isValidPrecision(d("1.10015"), (short) 5, Boolean.TRUE));
		assertFalse(QuoteUtil.isValidPrecision(d("1.10013"), (short) 5, Boolean.TRUE));
	}
}
