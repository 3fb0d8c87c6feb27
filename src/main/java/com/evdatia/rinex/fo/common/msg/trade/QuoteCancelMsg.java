/*
 * A UserMsg of type 11151 that names the quote by client, contract, side and a String ref, while
 * most other messages here use Long refs.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Cancels a dealer quote asked for a client. */
public class QuoteCancelMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11151;

	private final String cltCode;
	private final String cont;
	private final String bs;
	private final String ref;

	public QuoteCancelMsg(final String coCode, final String userCode, final String userType, final String cltCode, final String cont, final String bs, final String ref) {
		super(ID, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.cont = cont;
		this.bs = bs;
		this.ref = ref;
	}

	public String getCltCode() {
		return cltCode;
	}

	public String getCont() {
		return cont;
	}
}
