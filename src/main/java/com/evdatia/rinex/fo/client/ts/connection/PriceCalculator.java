package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.math.BigDecimal;

/**
 * The bands an order's rates must lie in, in points of the rate from the market (the client's displayed ask for a
 * buy, bid for a sell) or from the open rate of an if-done close: at least the rate's lower (if-done) limit away, at
 * most its upper limit. A buy's stop lies above the market and its limit below; a sell's the other way round.
 */
public final class PriceCalculator {

	private PriceCalculator() {
	}

	/** The stop band of an open order of the side. */
	public static BigDecimal getMinPrice(final String bs, final ContractVo contract, final RateVo rate) {
		// Any side but "B" counts as a sell. For example, take a buy at ask 110.250, dps 3 and
		// lower limit 5: it gives 110.255. A sell at bid 110.240 with upper limit 500 gives
		// 109.740.
		return "B".equals(bs) ? market(bs, rate).add(points(contract, rate, rate.getOrderLowerLmt()))
				: market(bs, rate).subtract(points(contract, rate, rate.getOrderUpperLmt()));
	}

	/**
	 * With the same numbers and upper limit 500, the buy gives 110.750 and the sell gives 110.235.
	 * The minimum stays at or below the maximum only while the lower limit is at most the upper.
	 */
	public static BigDecimal getMaxPrice(final String bs, final ContractVo contract, final RateVo rate) {
		return "B".equals(bs) ? market(bs, rate).add(points(contract, rate, rate.getOrderUpperLmt()))
				: market(bs, rate).subtract(points(contract, rate, rate.getOrderLowerLmt()));
	}

	/** The limit band of an open order of the side. */
	public static BigDecimal getMinLimit(final String bs, final ContractVo contract, final RateVo rate) {
		return "B".equals(bs) ? market(bs, rate).subtract(points(contract, rate, rate.getOrderUpperLmt()))
				: market(bs, rate).add(points(contract, rate, rate.getOrderLowerLmt()));
	}

	public static BigDecimal getMaxLimit(final String bs, final ContractVo contract, final RateVo rate) {
		return "B".equals(bs) ? market(bs, rate).subtract(points(contract, rate, rate.getOrderLowerLmt()))
				: market(bs, rate).add(points(contract, rate, rate.getOrderUpperLmt()));
	}

	/** The stop band (low, high) of an if-done close of the side, from the open rate. */
	public static BigDecimal getMaxLimitFrom(final String bs, final ContractVo contract, final RateVo rate,
			final BigDecimal openRate) {
		// Here any side but "S" counts as a buy. Take open 110.000, dps 3, if-done limit 10 and
		// upper 500: a sell gives 109.500 and a buy 110.010. getMinLimitFrom gives 109.990 and
		// 110.500, so this method gives the band's low end.
		return "S".equals(bs) ? openRate.subtract(points(contract, rate, rate.getOrderUpperLmt()))
				: openRate.add(points(contract, rate, rate.getOrderIfdoneLmt()));
	}

	public static BigDecimal getMinLimitFrom(final String bs, final ContractVo contract, final RateVo rate,
			final BigDecimal openRate) {
		return "S".equals(bs) ? openRate.subtract(points(contract, rate, rate.getOrderIfdoneLmt()))
				: openRate.add(points(contract, rate, rate.getOrderUpperLmt()));
	}

	/** The limit band (low, high) of an if-done close of the side, from the open rate. */
	public static BigDecimal getMinPriceFrom(final String bs, final ContractVo contract, final RateVo rate,
			final BigDecimal openRate) {
		// From the same numbers, a sell gives 110.010 and a buy 109.500, while getMaxPriceFrom
		// gives 110.500 and 109.990.
		return "S".equals(bs) ? openRate.add(points(contract, rate, rate.getOrderIfdoneLmt()))
				: openRate.subtract(points(contract, rate, rate.getOrderUpperLmt()));
	}

	public static BigDecimal getMaxPriceFrom(final String bs, final ContractVo contract, final RateVo rate,
			final BigDecimal openRate) {
		return "S".equals(bs) ? openRate.add(points(contract, rate, rate.getOrderUpperLmt()))
				: openRate.subtract(points(contract, rate, rate.getOrderIfdoneLmt()));
	}

	private static BigDecimal market(final String bs, final RateVo rate) {
		final BigDecimal price = "B".equals(bs) ? rate.getDisplayAsk() : rate.getDisplayBid();
		// Falls back to the raw quote while no display rate has been set.
		return price != null ? price : "B".equals(bs) ? rate.getAsk() : rate.getBid();
	}

	private static BigDecimal points(final ContractVo contract, final RateVo rate, final Short limit) {
		// The rate's own decimal places win over the contract's.
		final Short dps = rate.getDps() != null ? rate.getDps() : contract.getDps();
		// The limit is a count of points at that scale, so 30 at dps 3 is 0.030. A null limit
		// counts as 0, and with no dps at all a point is a whole unit.
		return BigDecimal.valueOf(limit == null ? 0 : limit.longValue(), dps == null ? 0 : dps.intValue());
	}
}
