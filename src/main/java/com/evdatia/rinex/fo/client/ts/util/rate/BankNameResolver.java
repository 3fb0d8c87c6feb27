package com.evdatia.rinex.fo.client.ts.util.rate;

import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.math.BigDecimal;

/** The order-limit MPR of a rate (the market price range orders must keep to). */
public final class BankNameResolver {

	private BankNameResolver() {
	}

	public static BigDecimal getOrderLimitMpr(final RateVo rate) {
		return rate.getOrderLimitMpr();
	}

	public static void copyOrderLimitMpr(final RateVo target, final RateVo source) {
		// Both rates must be non-null; the source's value, even null, is passed on as it is.
		target.setOrderLimitMpr(source.getOrderLimitMpr());
	}
}
