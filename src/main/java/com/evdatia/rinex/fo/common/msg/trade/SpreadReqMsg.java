/*
 * A UserMsg of type 11155 with the rate code, currency, side and lot to price a spread for; all
 * four fields are final, set once in the constructor and stored without checks.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import java.math.BigDecimal;

/** Asks for the spread of a rate for a side and a lot. */
public class SpreadReqMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11155;

	private final String rateCode;
	private final String currency;
	private final String bs;
	private final BigDecimal lot;

	public SpreadReqMsg(final String coCode, final String userCode, final String userType, final String rateCode, final String currency, final String bs, final BigDecimal lot) {
		super(ID, coCode, userCode, userType);
		this.rateCode = rateCode;
		this.currency = currency;
		this.bs = bs;
		this.lot = lot;
	}
}
