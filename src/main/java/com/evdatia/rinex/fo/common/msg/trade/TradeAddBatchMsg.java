/*
 * Adds several trades of type 11142 as parallel arrays. Index i of cltCode, currency, bs, lot,
 * pce, isNew, ref, rate, quoUsr and quoRef together describes one trade, while rateCode, extraData
 * and envrMode cover the whole batch. The caller's arrays are stored as they are, and nothing
 * checks that their lengths agree, so callers must keep them equal.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import java.math.BigDecimal;

/** Adds several trades at once, one row per trade. */
public class TradeAddBatchMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11142;

	private final String[] cltCode;
	private final String[] currency;
	private final String[] bs;
	private final BigDecimal[] lot;
	private final BigDecimal[] pce;
	private final Boolean[] isNew;
	/**
	 * Boxed per row, so single entries may be null.
	 */
	private final Long[] ref;
	private final BigDecimal[] rate;
	private final String[] quoUsr;
	private final String[] quoRef;
	private final String rateCode;
	private final String extraData;
	private final String envrMode;

	public TradeAddBatchMsg(final String coCode, final String userCode, final String userType, final String[] cltCode, final String[] currency, final String[] bs, final BigDecimal[] lot, final BigDecimal[] pce, final Boolean[] isNew, final Long[] ref, final BigDecimal[] rate, final String[] quoUsr, final String[] quoRef, final String rateCode, final String extraData, final String envrMode) {
		super(ID, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.currency = currency;
		this.bs = bs;
		this.lot = lot;
		this.pce = pce;
		this.isNew = isNew;
		this.ref = ref;
		this.rate = rate;
		this.quoUsr = quoUsr;
		this.quoRef = quoRef;
		this.rateCode = rateCode;
		this.extraData = extraData;
		this.envrMode = envrMode;
	}

	/**
	 * Returns the stored array itself, so writes into it change the message.
	 */
	public String[] getCltCode() {
		return cltCode;
	}

	public String[] getCurrency() {
		return currency;
	}

	public String[] getBs() {
		return bs;
	}

	public BigDecimal[] getLot() {
		return lot;
	}

	public Boolean[] getIsNew() {
		return isNew;
	}
}
