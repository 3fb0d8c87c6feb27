package com.evdatia.rinex.fo.common.arithmetic;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

public class InterestCalculatorTest {

	private static final long DAY = 86400000L;

	private static void assertAmount(final String expected, final BigDecimal actual) {
		// compareTo ignores scale, so "150" matches 150.00.
		assertEquals(0, new BigDecimal(expected).compareTo(actual));
	}

	@Test
	public void accruedInterestCountsTheDaysOverTheDayCountOfTheYear() {
		Date from = new Date(0);
		// 30 days: 100000 × 2 % × 30 / 360 = 166.67, and over 365 days 164.38.
		Date to = new Date(30 * DAY);
		// 100000 at 2 % a year (bid side for a buy) over 30 days
		assertAmount("166.6666666667", InterestCalculator.computeAccruedInterest("B", BigDecimal.ONE, new BigDecimal("100000"), "%",
				new BigDecimal("2"), new BigDecimal("3"), "USD", from, to, 1, "D", (short) 360, 2));
		assertAmount("164.3835616438", InterestCalculator.computeAccruedInterest("B", BigDecimal.ONE, new BigDecimal("100000"), "%",
				new BigDecimal("2"), new BigDecimal("3"), "USD", from, to, 1, "D", (short) 365, 2));
		// a sell takes the ask rate; a fixed amount per day ignores the day count of the year
		assertAmount("250", InterestCalculator.computeAccruedInterest("S", BigDecimal.ONE, new BigDecimal("100000"), "%",
				new BigDecimal("2"), new BigDecimal("3"), "USD", from, to, 1, "D", (short) 360, 2));
		// Selling uses 3 %: 100000 × 3 % × 30 / 360 = 250. A fixed 2.5 a day for 30 days is 75,
		// and 150 for the quantity of 2.
		assertAmount("150", InterestCalculator.computeAccruedInterest("B", BigDecimal.ONE, new BigDecimal("2.5"), "$",
				new BigDecimal("2"), new BigDecimal("3"), "USD", from, to, 1, "D", (short) 360, 2));
	}

	@Test
	public void commissionTakesTheDayRateOnTheOpeningDayElseTheOvernightRate() {
		// On the opening day the day rate applies: 100000 × 0.03 % × 2 lots = 60; a day later the
		// overnight 0.05 % gives 100.
		Date today = new Date(10 * DAY);
		// percentage of the lot size, per lot
		assertAmount("60", InterestCalculator.computePeriodAmount(new BigDecimal("2"), "%", "L", new BigDecimal("0.03"),
				new BigDecimal("0.05"), 100000, today, today));
		assertAmount("100", InterestCalculator.computePeriodAmount(new BigDecimal("2"), "%", "L", new BigDecimal("0.03"),
				new BigDecimal("0.05"), 100000, new Date(9 * DAY), today));
		// a fixed amount per deal
		assertAmount("7", InterestCalculator.computePeriodAmount(new BigDecimal("2"), "$", "D", new BigDecimal("7"),
				new BigDecimal("9"), 100000, today, today));
	}

	@Test
	public void exchangeFeeIsCappedAtTheMaximum() {
		// A maximum of zero leaves the blended 5.5 as it is; a maximum of 5 cuts it to 5.
		assertAmount("5.5", InterestCalculator.blendAndCap(new BigDecimal("2.5"), new BigDecimal("2"), new BigDecimal("0.3"), BigDecimal.ZERO));
		assertAmount("5", InterestCalculator.blendAndCap(new BigDecimal("2.5"), new BigDecimal("2"), new BigDecimal("0.3"), new BigDecimal("5")));
	}
}
