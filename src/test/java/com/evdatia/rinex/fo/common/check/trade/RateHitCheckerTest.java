package com.evdatia.rinex.fo.common.check.trade;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.common.Desk;
import com.evdatia.rinex.fo.common.cache.RateCache;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

public class RateHitCheckerTest {

	private final RateHitChecker checker = new RateHitChecker();

	@Before
	public void setUp() {
		Desk.open();
	}

	private short check(final String side, final String reqRate) {
		// The last three arguments are passed as null.
		return checker.checkAll("U1", Desk.CO, "R1", "EURUSD", side, Desk.CLT, "USD", new BigDecimal(reqRate), null, null, null);
	}

	@Test
	public void requestedRateMustLieBeyondTheServerRateByTheDirectInputVariance() {
		// bid/ask 1.10000/1.10020, variance 20 pips: a buy from 1.10040 up, a sell from 1.09980 down
		assertEquals(0, check("B", "1.10040"));
		// At bid/ask 1.10000/1.10020 with a 20-pip variance, one point inside the limit is
		// refused; the edge itself passes.
		assertEquals(522, check("B", "1.10039"));
		assertEquals(0, check("S", "1.09980"));
		assertEquals(521, check("S", "1.09981"));
	}

	@Test
	public void aRateOutOfServiceIsRefusedFirst() {
		// Code 812 comes back even for a rate that passes, so the service check runs before the
		// rate check.
		RateCache.getInstance().getRate(Desk.CO, "EURUSD").setService(Boolean.FALSE);
		assertEquals(812, check("B", "1.10040"));
	}
}
