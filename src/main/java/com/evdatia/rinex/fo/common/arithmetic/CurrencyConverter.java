package com.evdatia.rinex.fo.common.arithmetic;

import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;

import java.math.BigDecimal;

/**
 * Converts amounts between currencies through the base currency. A currency's bid/ask is its rate against
 * the base currency: a direct ("D") rate is base units per currency unit, an indirect ("I") rate currency
 * units per base unit.
 */
public final class CurrencyConverter {

	/** The side of the rates a conversion takes. */
	public static final short MTD_MID = 0;
	public static final short MTD_BID = 1;
	public static final short MTD_ASK = 2;

	private static final int CALC_SCALE = 10;

	private CurrencyConverter() {
	}

	/** The amount in the target currency, rounded half up to the target's settlement decimals. */
	public static BigDecimal convert(BigDecimal amt, CurrencyVo from, CurrencyVo to, short mtd) {
		BigDecimal out = convertRaw(amt, from, to, mtd);
		if (out == null || to == null || to.getSetDps() == null) {
			return out;
		}
		// A target with no settlement decimals gets the value unrounded.
		return out.setScale(to.getSetDps().intValue(), BigDecimal.ROUND_HALF_UP);
	}

	/** The amount in the target currency, rounded with the given BigDecimal rounding mode and scale. */
	public static BigDecimal convert(BigDecimal amt, CurrencyVo from, CurrencyVo to, short roundingMode, short roundingScale, short mtd) {
		BigDecimal out = convertRaw(amt, from, to, mtd);
		// roundingMode takes a BigDecimal ROUND_* constant.
		return out == null ? null : out.setScale(roundingScale, roundingMode);
	}

	private static BigDecimal convertRaw(BigDecimal amt, CurrencyVo from, CurrencyVo to, short mtd) {
		// A null amount or currency, or the same currency on both sides, returns the amount
		// unconverted and unrounded. The && binds before the ||.
		if (amt == null || from == null || to == null || from.getCcy() != null && from.getCcy().equals(to.getCcy())) {
			return amt;
		}
		BigDecimal fromRate = rate(from, mtd);
		// With a direct rate of 1.25, an amount of 100 becomes 125 base units. With an indirect
		// rate of 7.8, it becomes 100 / 7.8 at 10 decimals.
		BigDecimal base = "I".equals(from.getQuoteMtd()) ? amt.divide(fromRate, CALC_SCALE, BigDecimal.ROUND_HALF_UP) : amt.multiply(fromRate);
		BigDecimal toRate = rate(to, mtd);
		return "I".equals(to.getQuoteMtd()) ? base.multiply(toRate) : base.divide(toRate, CALC_SCALE, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Any method other than MTD_BID or MTD_ASK, not only MTD_MID, takes the mid, (bid+ask)/2 at 10
	 * decimals.
	 */
	private static BigDecimal rate(CurrencyVo ccy, short mtd) {
		if (mtd == MTD_BID) {
			return ccy.getBid();
		}
		if (mtd == MTD_ASK) {
			return ccy.getAsk();
		}
		return ccy.getBid().add(ccy.getAsk()).divide(new BigDecimal(2), CALC_SCALE, BigDecimal.ROUND_HALF_UP);
	}
}
