/*
 * Reuses all of MarginOutReqMsg's amount and beneficiary fields and adds the ref of the request
 * being changed, under its own type 11149.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import java.math.BigDecimal;

/** Changes a margin-out request that was made before. */
public class MarginOutMsg extends MarginOutReqMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11149;

	private final Long ref;

	public MarginOutMsg(final String coCode, final String userCode, final String userType, final Long ref, final String cltCode, final String ccy, final BigDecimal amt, final String benName, final String benBankLoc, final String benBankNameEn, final String benBankNameCh, final String benBankAccNo, final String benIban, final String benSwift, final String intBankName, final String intSwift, final String country, final String district, final String city, final String branch, final String message, final String outCcy) {
		// Inside this class, ID means MarginOutMsg.ID, which hides the parent's, so the protected
		// constructor receives 11149 rather than 11148.
		super(ID, coCode, userCode, userType, cltCode, ccy, amt, benName, benBankLoc, benBankNameEn, benBankNameCh, benBankAccNo, benIban, benSwift, intBankName, intSwift, country, district, city, branch, message, outCcy);
		this.ref = ref;
	}

	public Long getRef() {
		return ref;
	}
}
