/*
 * Carries only the user's identity; the id 11115 alone marks it as a logout.
 */
package com.evdatia.rinex.fo.common.msg.session;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Logs the user out of the gateway. */
public class LogoutReqMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11115;

	public LogoutReqMsg(final String coCode, final String userCode, final String userType) {
		super(ID, coCode, userCode, userType);
	}
}
