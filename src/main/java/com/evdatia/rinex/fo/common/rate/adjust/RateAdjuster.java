package com.evdatia.rinex.fo.common.rate.adjust;

import com.evdatia.rinex.fo.common.arithmetic.QuoteUtil;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;

import java.math.BigDecimal;

import org.springframework.beans.BeanUtils;

/** Adjusts a rate as a dealer's quote configuration says: the bid moved by an amount, the ask a spread above it. */
public final class RateAdjuster {

	private RateAdjuster() {
	}

	/** The rate (any rate bean) with its bid moved by the amount and its ask the spread above the new bid. */
	public static RateVo2 adjust(final Object rate, final BigDecimal amount, final BigDecimal spread) throws Exception {
		final RateVo2 source = new RateVo2();
		// Only properties with matching names and types are copied. Any the rate bean lacks keep
		// their RateVo2 defaults, and only the copy is shifted.
		BeanUtils.copyProperties(rate, source);
		return QuoteUtil.shiftRates(source, amount, spread);
	}
}
