package com.evdatia.rinex.fo.client.ts.util.calc;

import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;

import java.math.BigDecimal;

/** The floating interest and commission of an account balance, rounded to the account currency's decimals. */
public final class BankNameResolver {

	private BankNameResolver() {
	}

	public static BigDecimal calculateFltInt(final ClientCompanyVo balance, final int decimals) {
		return round(balance.getSuperFltInt(), decimals);
	}

	public static BigDecimal calculateFltComm(final ClientCompanyVo balance, final int decimals) {
		return round(balance.getSuperFltComm(), decimals);
	}

	private static BigDecimal round(final BigDecimal amount, final int decimals) {
		// A missing amount counts as zero; half-up rounding to 2 decimals turns 1.005 into 1.01
		// and -1.005 into -1.01.
		return (amount != null ? amount : BigDecimal.ZERO).setScale(decimals, BigDecimal.ROUND_HALF_UP);
	}
}
