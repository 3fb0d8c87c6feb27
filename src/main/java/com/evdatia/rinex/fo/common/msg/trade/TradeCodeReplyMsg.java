package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;

import java.io.Serializable;

/** The gateway's reply to a request on a trade's code: its return code (0 when done). */
public class TradeCodeReplyMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11167;

	/**
	 * The return code sits in a nested Body rather than directly on the message, unlike in
	 * UserCodeReplyMsg.
	 */
	private final Body body;

	public TradeCodeReplyMsg(final String coCode, final String userCode, final String userType, final Body body) {
		super(ID, coCode, userCode, userType);
		this.body = body;
	}

	public Body getBody() {
		return body;
	}

	/** The reply's content: its return code. */
	public static class Body implements Serializable {

		/**
		 * Body must stay Serializable. When the message is serialized, a non-serializable body
		 * fails with NotSerializableException.
		 */
		private static final long serialVersionUID = 1L;

		private final Short rtnCode;

		public Body(final Short rtnCode) {
			this.rtnCode = rtnCode;
		}

		public Short getRtnCode() {
			return rtnCode;
		}
	}
}
