/*
 * Carries client, contract, a String mode and a Short rtn under type 11153. rtn is boxed, so a
 * receiver must allow for null before unboxing it; mode is stored as given, with no check against
 * a fixed set.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** The gateway's answer to a quote response: the quote mode of a client's contract. */
public class QuoteModeRespMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11153;

	private final String cltCode;
	private final String cont;
	private final String mode;
	private final Short rtn;

	public QuoteModeRespMsg(final String coCode, final String userCode, final String userType, final String cltCode, final String cont, final String mode, final Short rtn) {
		super(ID, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.cont = cont;
		this.mode = mode;
		this.rtn = rtn;
	}

	public String getCltCode() {
		return cltCode;
	}

	public String getCont() {
		return cont;
	}

	public String getMode() {
		return mode;
	}

	public Short getRtn() {
		return rtn;
	}
}
