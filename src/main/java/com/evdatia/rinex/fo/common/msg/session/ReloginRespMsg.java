/*
 * Answers a re-login under id 11114. It carries only a return code, without the server name or
 * agreement flags that the 11112 login answer has.
 */
package com.evdatia.rinex.fo.common.msg.session;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** The gateway's answer to a re-login: its return code. */
public class ReloginRespMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11114;

	private final Short rtn;

	public ReloginRespMsg(final String coCode, final String userCode, final String userType, final Short rtn) {
		super(ID, coCode, userCode, userType);
		this.rtn = rtn;
	}

	public Short getRtn() {
		return rtn;
	}
}
