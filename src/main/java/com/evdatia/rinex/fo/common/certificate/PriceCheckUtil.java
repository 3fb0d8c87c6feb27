package com.evdatia.rinex.fo.common.certificate;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.OrderVo2;

import java.math.BigDecimal;

/** Price checks of pending orders against the market. */
public final class PriceCheckUtil {

	private PriceCheckUtil() {
	}

	/**
	 * Whether a pending rate of the order lies within freezeVar pips of the market price it would be
	 * hit at, so that the order may no longer be changed. Open legs trade on the order's side and close
	 * legs on the other side; a buy is hit at the ask and a sell at the bid, the other way round for
	 * an inverse ("I") quote.
	 */
	public static boolean isFrozen(OrderVo2 order, BigDecimal bid, BigDecimal ask, Short freezeVar, Short dps, String quoteMtd) {
		// The freeze distance in price units is freezeVar moved dps places left, so freezeVar 5
		// with dps 4 gives 0.0005.
		BigDecimal band = new BigDecimal(freezeVar.intValue()).movePointLeft(dps.intValue());
		String closeSide = "B".equals(order.getBs()) ? "S" : "B";
		return near(order.getOpenLimitRate(), order.getOpenLimitRateApt(), order.getBs(), bid, ask, band, quoteMtd)
				|| near(order.getOpenStopRate(), order.getOpenStopRateApt(), order.getBs(), bid, ask, band, quoteMtd)
				|| near(order.getCloseLimitRate(), order.getCloseLimitRateApt(), closeSide, bid, ask, band, quoteMtd)
				|| near(order.getCloseStopRate(), order.getCloseStopRateApt(), closeSide, bid, ask, band, quoteMtd);
	}

	private static boolean near(BigDecimal rate, Boolean applied, String side, BigDecimal bid, BigDecimal ask, BigDecimal band, String quoteMtd) {
		// A missing, zero or negative rate is not a pending leg, and a leg already applied can no
		// longer be frozen.
		if (rate == null || rate.signum() <= 0 || Boolean.TRUE.equals(applied)) {
			return false;
		}
		// True means the leg is hit at the ask: a buy on a direct quote, or a sell on an inverse
		// one.
		boolean atAsk = "B".equals(side) != "I".equals(quoteMtd);
		BigDecimal market = atAsk ? ask : bid;
		// With no market price the leg is not frozen; a rate exactly on the band edge counts as
		// frozen.
		return market != null && rate.subtract(market).abs().compareTo(band) <= 0;
	}
}
