/*
 * Carries a dealer's quote, addressed to a user, for one client's contract. The id is fixed to
 * 11161 and the user fields go to the base. The client, contract, bid, ask, quoting user and quote
 * reference are set once by the constructor and only read afterwards.
 */
package com.evdatia.rinex.fo.common.msg.quotation;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import java.math.BigDecimal;

/** A dealer quote (bid and ask) for a client's contract. */
public class QuoteMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11161;

	private final String cltCode;
	private final String cont;
	private final BigDecimal bid;
	private final BigDecimal ask;
	private final String quoUsr;
	private final String quoRef;

	/**
	 * Stores each argument exactly as given, with no checks, so a null bid or ask reaches the
	 * reader unchanged.
	 */
	public QuoteMsg(final String coCode, final String userCode, final String userType, final String cltCode, final String cont, final BigDecimal bid, final BigDecimal ask, final String quoUsr, final String quoRef) {
		super(ID, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.cont = cont;
		this.bid = bid;
		this.ask = ask;
		this.quoUsr = quoUsr;
		this.quoRef = quoRef;
	}

	public String getCltCode() {
		return cltCode;
	}

	public String getCont() {
		return cont;
	}

	public BigDecimal getBid() {
		return bid;
	}

	public BigDecimal getAsk() {
		return ask;
	}

	public String getQuoUsr() {
		return quoUsr;
	}

	public String getQuoRef() {
		return quoRef;
	}
}
