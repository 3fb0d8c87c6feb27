/*
 * Holds one rate history row as a mutable JavaBean with a plain getter and setter per field. The
 * key fields coCode, rateCode, tradeDt, valDt and nvalDt match RateDayendVo in name and String
 * type, so the same key values can be used for rows of both. bid, ask and the four high and low
 * fields are independent BigDecimal values. No setter derives one of them from another or checks
 * one against another, so a caller that changes bid must also update highBid or lowBid itself if
 * they should move too.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A historic rate of a rate code. */
public class RateHistVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String rateCode;
	/**
	 * The date fields are kept as text exactly as given; an empty string and null are both
	 * accepted and stay distinct.
	 */
	private String tradeDt;
	private String valDt;
	private String nvalDt;
	private BigDecimal bid;
	private BigDecimal ask;
	private BigDecimal highBid;
	private BigDecimal highAsk;
	private BigDecimal lowBid;
	private BigDecimal lowAsk;
	/**
	 * lastUdt is a shared mutable Date: the setter keeps the caller's instance and the getter
	 * returns that same instance.
	 */
	private Date lastUdt;
	private String lastUdtUsr;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(final String rateCode) {
		this.rateCode = rateCode;
	}

	public String getTradeDt() {
		return tradeDt;
	}

	public void setTradeDt(final String tradeDt) {
		this.tradeDt = tradeDt;
	}

	public String getValDt() {
		return valDt;
	}

	public void setValDt(final String valDt) {
		this.valDt = valDt;
	}

	public String getNvalDt() {
		return nvalDt;
	}

	public void setNvalDt(final String nvalDt) {
		this.nvalDt = nvalDt;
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

	public BigDecimal getHighBid() {
		return highBid;
	}

	public void setHighBid(final BigDecimal highBid) {
		this.highBid = highBid;
	}

	public BigDecimal getHighAsk() {
		return highAsk;
	}

	public void setHighAsk(final BigDecimal highAsk) {
		this.highAsk = highAsk;
	}

	public BigDecimal getLowBid() {
		return lowBid;
	}

	public void setLowBid(final BigDecimal lowBid) {
		this.lowBid = lowBid;
	}

	public BigDecimal getLowAsk() {
		return lowAsk;
	}

	public void setLowAsk(final BigDecimal lowAsk) {
		this.lowAsk = lowAsk;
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
