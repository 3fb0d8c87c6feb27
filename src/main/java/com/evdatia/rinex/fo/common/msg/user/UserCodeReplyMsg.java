package com.evdatia.rinex.fo.common.msg.user;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** The gateway's reply to a request on a user's code: its return code (0 when done). */
public class UserCodeReplyMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11166;

	/**
	 * The return code sits directly on the message, not in a Body as in TradeCodeReplyMsg. It may
	 * be null.
	 */
	private final Short rtnCode;

	public UserCodeReplyMsg(final String coCode, final String userCode, final String userType, final Short rtnCode) {
		super(ID, coCode, userCode, userType);
		this.rtnCode = rtnCode;
	}

	public Short getRtnCode() {
		return rtnCode;
	}
}
