/*
 * Tells a user, under id 11164, which quote mode each rate uses, as an array of rate-code and
 * quote-mode pairs. The array reference is stored and returned as is, so any change the sender or
 * a reader makes to it is seen by both.
 */
package com.evdatia.rinex.fo.common.msg.quote;

import com.evdatia.rinex.fo.common.db.fo.vo.rate.RateQuoteModeVo;
import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Tells the station the quote mode of each rate. */
public class QuoteNotifyMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11164;

	private final RateQuoteModeVo[] rateQuoteModes;

	public QuoteNotifyMsg(final String coCode, final String userCode, final String userType, final RateQuoteModeVo[] rateQuoteModes) {
		super(ID, coCode, userCode, userType);
		this.rateQuoteModes = rateQuoteModes;
	}

	public RateQuoteModeVo[] getRateQuoteModes() {
		return rateQuoteModes;
	}
}
