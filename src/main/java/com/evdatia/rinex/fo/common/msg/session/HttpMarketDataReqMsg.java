package com.evdatia.rinex.fo.common.msg.session;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Asks for the market rates when they are polled over HTTP; it is dispatched inside the station. */
public class HttpMarketDataReqMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11121;

	/**
	 * Boxed Short, so it may be null. Its codes are not checked here.
	 */
	private final Short dataType;

	public HttpMarketDataReqMsg(final String coCode, final String userCode, final String userType, final Short dataType) {
		super(ID, coCode, userCode, userType);
		this.dataType = dataType;
	}

	public Short getDataType() {
		return dataType;
	}
}
