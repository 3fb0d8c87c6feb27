/*
 * Describes the state of a dealer quote for a user, sent under id 11163. The client, contract,
 * quoting user, quote reference, rate code, side, lot, new flag, the two rate adjustments and the
 * status are all set once by the constructor. After that they can only be read, and none of them
 * is checked or converted.
 */
package com.evdatia.rinex.fo.common.msg.quote;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import java.math.BigDecimal;

/** The state of a dealer quote: reference, rate, side, lot, rate adjustments and status. */
public class QuoteConfigMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11163;

	private final String cltCode;
	private final String cont;
	private final String quoUsr;
	private final String quoRef;
	private final String rateCode;
	/**
	 * The side is kept as a free string, and no value is rejected here.
	 */
	private final String bs;
	private final BigDecimal lot;
	/**
	 * This is a boxed Boolean, so it can be null; a reader that unboxes it with a plain if would
	 * throw a NullPointerException.
	 */
	private final Boolean isNew;
	/**
	 * Both adjustments are kept as the BigDecimal values passed in, with no rounding or change of
	 * scale.
	 */
	private final BigDecimal rateAdjAmt;
	private final BigDecimal rateAdjSpd;
	private final String status;

	/**
	 * Many of these parameters are Strings next to each other, so swapping, say, quoUsr and quoRef
	 * still compiles; callers must follow this order exactly.
	 */
	public QuoteConfigMsg(final String coCode, final String userCode, final String userType, final String cltCode, final String cont, final String quoUsr, final String quoRef, final String rateCode, final String bs, final BigDecimal lot, final Boolean isNew, final BigDecimal rateAdjAmt, final BigDecimal rateAdjSpd, final String status) {
		super(ID, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.cont = cont;
		this.quoUsr = quoUsr;
		this.quoRef = quoRef;
		this.rateCode = rateCode;
		this.bs = bs;
		this.lot = lot;
		this.isNew = isNew;
		this.rateAdjAmt = rateAdjAmt;
		this.rateAdjSpd = rateAdjSpd;
		this.status = status;
	}

	public String getCltCode() {
		return cltCode;
	}

	public String getCont() {
		return cont;
	}

	public String getQuoUsr() {
		return quoUsr;
	}

	public String getQuoRef() {
		return quoRef;
	}

	public String getRateCode() {
		return rateCode;
	}

	public String getBs() {
		return bs;
	}

	public BigDecimal getLot() {
		return lot;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public BigDecimal getRateAdjAmt() {
		return rateAdjAmt;
	}

	public BigDecimal getRateAdjSpd() {
		return rateAdjSpd;
	}

	public String getStatus() {
		return status;
	}
}
