/*
 * Carries one currency row as a serializable bean of private fields with plain getters and
 * setters. Nothing here computes a rate, spreads bid and ask, or rounds a value, so any use of the
 * rates or decimal fields happens in the code that reads them.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A currency with its decimals and its rate against the base currency. */
public class CurrencyVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String ccy;
	/**
	 * The current and previous bid and ask are four independent fields: setting bid does not move
	 * the old value into prevBid, so a caller that needs both must copy it across before
	 * overwriting.
	 */
	private BigDecimal bid;
	private BigDecimal ask;
	private BigDecimal prevBid;
	private BigDecimal prevAsk;
	private String quoteMtd;
	private String rateCode;
	/**
	 * Short wrappers. Passing one to BigDecimal.setScale unboxes it, which throws
	 * NullPointerException if it was never set.
	 */
	private Short dps;
	private Short setDps;
	/**
	 * No setter stamps this automatically; whoever changes the bean sets it and lastUdtUsr.
	 */
	private Date lastUdt;
	private String lastUdtUsr;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(final String ccy) {
		this.ccy = ccy;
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

	public BigDecimal getPrevBid() {
		return prevBid;
	}

	public void setPrevBid(final BigDecimal prevBid) {
		this.prevBid = prevBid;
	}

	public BigDecimal getPrevAsk() {
		return prevAsk;
	}

	public void setPrevAsk(final BigDecimal prevAsk) {
		this.prevAsk = prevAsk;
	}

	public String getQuoteMtd() {
		return quoteMtd;
	}

	public void setQuoteMtd(final String quoteMtd) {
		this.quoteMtd = quoteMtd;
	}

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(final String rateCode) {
		this.rateCode = rateCode;
	}

	public Short getDps() {
		return dps;
	}

	public void setDps(final Short dps) {
		this.dps = dps;
	}

	public Short getSetDps() {
		return setDps;
	}

	public void setSetDps(final Short setDps) {
		this.setDps = setDps;
	}

	public Date getLastUdt() {
		return lastUdt;
	}

	public void setLastUdt(final Date lastUdt) {
		this.lastUdt = lastUdt;
	}

	public String getLastUdtUsr() {
		return lastUdtUsr;
	}

	public void setLastUdtUsr(final String lastUdtUsr) {
		this.lastUdtUsr = lastUdtUsr;
	}
}
