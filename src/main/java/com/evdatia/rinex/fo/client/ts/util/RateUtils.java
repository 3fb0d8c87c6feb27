package com.evdatia.rinex.fo.client.ts.util;

import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;

/** Helpers of the binary-option dialogs: rate codes, payout levels and rates as shown. */
public final class RateUtils {

	private RateUtils() {
	}

	/** Whether the code names a rate. */
	public static boolean isValidRateCode(final String rateCode) {
		return StringUtils.isNotBlank(rateCode);
	}

	/** The payout level (1.70) as the percentage the option pays on its amount (70). */
	public static BigDecimal formatPayoutLevel(final BigDecimal payoutLevel) {
		// 1.70 minus 1 is 0.70, moved two places is 70.00, and stripping gives 70.
		final BigDecimal percent = payoutLevel.subtract(BigDecimal.ONE).movePointRight(2).stripTrailingZeros();
		// Stripping can leave a negative scale: a level of 2.00 gives 1E+2, and setScale(0) turns
		// it into plain 100.
		return percent.scale() < 0 ? percent.setScale(0) : percent;
	}

	/** A copy of the rate whose shown bid and ask have the rate's decimals. */
	public static RateVo toDisplayRate(final RateVo rate) {
		final RateVo shown = new RateVo();
		// Only the copy is rescaled; the given rate stays unchanged.
		BeanUtils.copyProperties(rate, shown);
		// Without decimals or without both prices, the copy keeps the prices as they are.
		if (rate.getDps() != null && rate.getDisplayBid() != null && rate.getDisplayAsk() != null) {
			shown.setDisplayBid(rate.getDisplayBid().setScale(rate.getDps().intValue(), BigDecimal.ROUND_HALF_UP));
			shown.setDisplayAsk(rate.getDisplayAsk().setScale(rate.getDps().intValue(), BigDecimal.ROUND_HALF_UP));
		}
		return shown;
	}
}
