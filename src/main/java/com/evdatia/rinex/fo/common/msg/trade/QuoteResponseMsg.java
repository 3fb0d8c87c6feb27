/*
 * A UserMsg of type 11154 holding client, contract, side, amount and a Boolean accept. accept is
 * boxed, so it can be true, false or null, and code that reads getAccept must handle null before
 * unboxing. amt keeps the BigDecimal exactly as passed.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import java.math.BigDecimal;

/** Accepts or rejects a dealer quote for a client. */
public class QuoteResponseMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11154;

	private final String cltCode;
	private final String cont;
	private final String bs;
	private final BigDecimal amt;
	private final Boolean accept;

	public QuoteResponseMsg(final String coCode, final String userCode, final String userType, final String cltCode, final String cont, final String bs, final BigDecimal amt, final Boolean accept) {
		super(ID, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.cont = cont;
		this.bs = bs;
		this.amt = amt;
		this.accept = accept;
	}

	public String getCltCode() {
		return cltCode;
	}

	public String getCont() {
		return cont;
	}

	public String getBs() {
		return bs;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public Boolean getAccept() {
		return accept;
	}
}
