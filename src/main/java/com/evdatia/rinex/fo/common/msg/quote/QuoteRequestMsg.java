/*
 * Carries a client's request for a dealer quote under id 11165: the contract, the side and the
 * lot. Each field is set once by the constructor.
 */
package com.evdatia.rinex.fo.common.msg.quote;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import java.math.BigDecimal;

/** A client's request for a dealer quote. */
public class QuoteRequestMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11165;

	private final String cltCode;
	private final String cont;
	private final String bs;
	/**
	 * The lot is kept as the BigDecimal passed in, with no check for zero or a negative value.
	 */
	private final BigDecimal lot;

	public QuoteRequestMsg(final String coCode, final String userCode, final String userType, final String cltCode, final String cont, final String bs, final BigDecimal lot) {
		super(ID, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.cont = cont;
		this.bs = bs;
		this.lot = lot;
	}
}
