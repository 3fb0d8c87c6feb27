/*
 * A UserMsg of type 11156 carrying only a Long tradeRef; getTradeRef returns it boxed, so a
 * receiver must allow for null.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** The gateway's answer with the details of a trade. */
public class TradeDataRespMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11156;

	private final Long tradeRef;

	public TradeDataRespMsg(final String coCode, final String userCode, final String userType, final Long tradeRef) {
		super(ID, coCode, userCode, userType);
		this.tradeRef = tradeRef;
	}

	public Long getTradeRef() {
		return tradeRef;
	}
}
