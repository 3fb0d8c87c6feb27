/*
 * Holds one dealer quote as a mutable serializable bean, with plain getters and setters for who it
 * is for, its bid and ask, the quoting user, its reference and its change. Nothing here validates
 * or derives any value.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A dealer quote (bid and ask) for a client's contract. */
public class QuoteVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String userCode;
	private String userType;
	private String cltCode;
	private String cont;
	/**
	 * Bid and ask are stored as given, with no check that ask is at least bid and no scale
	 * applied. BigDecimal keeps their decimal digits exactly.
	 */
	private BigDecimal bid;
	private BigDecimal ask;
	private String quoUsr;
	/**
	 * QuoteConfigVo reads its reference back as a Long, but here the reference stays a String in
	 * both directions.
	 */
	private String quoRef;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(final String userCode) {
		this.userCode = userCode;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(final String userType) {
		this.userType = userType;
	}

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(final String cont) {
		this.cont = cont;
	}

	public BigDecimal getBid() {
		return bid;
	}

	public void setBid(final BigDecimal bid) {
		this.bid = bid;
	}

	public BigDecimal getAsk() {
		return ask;
	}

	public void setAsk(final BigDecimal ask) {
		this.ask = ask;
	}

	public String getQuoUsr() {
		return quoUsr;
	}

	public void setQuoUsr(final String quoUsr) {
		this.quoUsr = quoUsr;
	}

	public String getQuoRef() {
		return quoRef;
	}

	public void setQuoRef(final String quoRef) {
		this.quoRef = quoRef;
	}

	/** The change of the bid since the dealer's quote before. */
	private BigDecimal change;

	/**
	 * Returns the stored value, which is null until setChange is called; nothing here computes it
	 * from bid.
	 */
	public BigDecimal getChange() {
		return change;
	}

	public void setChange(final BigDecimal change) {
		this.change = change;
	}
}
