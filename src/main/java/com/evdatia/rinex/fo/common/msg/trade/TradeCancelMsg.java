/*
 * A UserMsg of type 11143 that names the trade to cancel by a String tradeRef, while
 * TradeDataRespMsg carries its trade reference as a Long.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Cancels a trade. */
public class TradeCancelMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11143;

	private final String tradeRef;

	public TradeCancelMsg(final String coCode, final String userCode, final String userType, final String tradeRef) {
		super(ID, coCode, userCode, userType);
		this.tradeRef = tradeRef;
	}
}
