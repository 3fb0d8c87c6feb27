package com.evdatia.rinex.fo.common.msg.session;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Subscribes the user to the market rates sent over the gateway socket. */
public class MarketDataReqMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11120;

	/**
	 * Needs nothing beyond the user identity carried by the superclass.
	 */
	public MarketDataReqMsg(final String coCode, final String userCode, final String userType) {
		super(ID, coCode, userCode, userType);
	}
}
