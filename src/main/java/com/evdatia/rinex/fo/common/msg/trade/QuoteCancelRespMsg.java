/*
 * Carries client and contract codes with a Short rtn under type 11152. Unlike QuoteCancelMsg, it
 * holds no side or ref, so only client and contract are there to pair it with a request.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** The gateway's answer to a quote cancel. */
public class QuoteCancelRespMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11152;

	private final String cltCode;
	private final String cont;
	private final Short rtn;

	public QuoteCancelRespMsg(final String coCode, final String userCode, final String userType, final String cltCode, final String cont, final Short rtn) {
		super(ID, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.cont = cont;
		this.rtn = rtn;
	}

	public String getCltCode() {
		return cltCode;
	}

	public String getCont() {
		return cont;
	}

	public Short getRtn() {
		return rtn;
	}
}
