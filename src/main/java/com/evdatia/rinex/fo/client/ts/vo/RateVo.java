/*
 * Holds one rate as a mutable serializable bean. The quoted bid, ask, high and low start at
 * BigDecimal.ZERO, while the display values, change and the other wrappers start null until set,
 * so readers of display fields must allow for null. Instances sort by rateCode through compareTo.
 * No method here derives the display values from bid, ask and the spread fields; each value is
 * stored and returned as set.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A rate of the client's rate book: bid and ask as quoted, the bid and ask shown after the client's spread, high and low, and its trading limits. */
public class RateVo implements Serializable, Comparable<RateVo> {

	private static final long serialVersionUID = 1L;

	private String rateCode;
	private Short spdGrp;
	private Short spdBid;
	private Short spdAsk;
	private Short spdMode;
	/**
	 * A Short wrapper with no default; nothing here uses it to scale or round the BigDecimal
	 * rates.
	 */
	private Short dps;
	private Short dispGrp;
	/**
	 * Starts at zero rather than null, so a rate not yet priced reads 0 and arithmetic on it does
	 * not throw. A setter may still store null.
	 */
	private BigDecimal bid = BigDecimal.ZERO;
	private BigDecimal ask = BigDecimal.ZERO;
	private BigDecimal highBid = BigDecimal.ZERO;
	private BigDecimal highAsk = BigDecimal.ZERO;
	private BigDecimal lowBid = BigDecimal.ZERO;
	private BigDecimal lowAsk = BigDecimal.ZERO;
	/**
	 * Has no default, so it stays null until set. PriceAlertVo.isCrossedBy treats a null display
	 * value as not crossed.
	 */
	private BigDecimal displayBid;
	private BigDecimal displayAsk;
	private BigDecimal change;
	private Date lastUdt;
	/**
	 * A primitive, so it starts false and can never be null, unlike the Boolean fields.
	 */
	private boolean cold;
	private String status;
	private String marginMode;
	/**
	 * These order limits are Shorts, each null until set and bounded to -32768 through 32767.
	 */
	private Short orderLowerLmt;
	private Short orderUpperLmt;
	private Short orderIfdoneLmt;
	private BigDecimal orderLimitMpr;
	/**
	 * A nullable Boolean; unboxing it while unset throws a NullPointerException.
	 */
	private Boolean lastDigitRound;

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(final String rateCode) {
		this.rateCode = rateCode;
	}

	public Short getSpdGrp() {
		return spdGrp;
	}

	public void setSpdGrp(final Short spdGrp) {
		this.spdGrp = spdGrp;
	}

	public Short getSpdBid() {
		return spdBid;
	}

	public void setSpdBid(final Short spdBid) {
		this.spdBid = spdBid;
	}

	public Short getSpdAsk() {
		return spdAsk;
	}

	public void setSpdAsk(final Short spdAsk) {
		this.spdAsk = spdAsk;
	}

	public Short getSpdMode() {
		return spdMode;
	}

	public void setSpdMode(final Short spdMode) {
		this.spdMode = spdMode;
	}

	public Short getDps() {
		return dps;
	}

	public void setDps(final Short dps) {
		this.dps = dps;
	}

	public Short getDispGrp() {
		return dispGrp;
	}

	public void setDispGrp(final Short dispGrp) {
		this.dispGrp = dispGrp;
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

	public BigDecimal getDisplayBid() {
		return displayBid;
	}

	public void setDisplayBid(final BigDecimal displayBid) {
		this.displayBid = displayBid;
	}

	public BigDecimal getDisplayAsk() {
		return displayAsk;
	}

	public void setDisplayAsk(final BigDecimal displayAsk) {
		this.displayAsk = displayAsk;
	}

	public BigDecimal getChange() {
		return change;
	}

	public void setChange(final BigDecimal change) {
		this.change = change;
	}

	public Date getLastUdt() {
		return lastUdt;
	}

	public void setLastUdt(final Date lastUdt) {
		this.lastUdt = lastUdt;
	}

	public boolean isCold() {
		return cold;
	}

	public void setCold(final boolean cold) {
		this.cold = cold;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public String getMarginMode() {
		return marginMode;
	}

	public void setMarginMode(final String marginMode) {
		this.marginMode = marginMode;
	}

	public Short getOrderLowerLmt() {
		return orderLowerLmt;
	}

	public void setOrderLowerLmt(final Short orderLowerLmt) {
		this.orderLowerLmt = orderLowerLmt;
	}

	public Short getOrderUpperLmt() {
		return orderUpperLmt;
	}

	public void setOrderUpperLmt(final Short orderUpperLmt) {
		this.orderUpperLmt = orderUpperLmt;
	}

	public Short getOrderIfdoneLmt() {
		return orderIfdoneLmt;
	}

	public void setOrderIfdoneLmt(final Short orderIfdoneLmt) {
		this.orderIfdoneLmt = orderIfdoneLmt;
	}

	public BigDecimal getOrderLimitMpr() {
		return orderLimitMpr;
	}

	public void setOrderLimitMpr(final BigDecimal orderLimitMpr) {
		this.orderLimitMpr = orderLimitMpr;
	}

	public Boolean getLastDigitRound() {
		return lastDigitRound;
	}

	public void setLastDigitRound(final Boolean lastDigitRound) {
		this.lastDigitRound = lastDigitRound;
	}

	public int compareTo(final RateVo other) {
		// Sorts by rateCode text. String.valueOf turns a null code into the word "null", so it
		// sorts as that word instead of throwing. For example, "EURUSD" comes before a null code
		// because 'E' precedes 'n'. A null argument itself still throws.
		return String.valueOf(rateCode).compareTo(String.valueOf(other.rateCode));
	}

	/** The place of the rate in the rate lists. */
	private Short dispSeq;

	/**
	 * dispSeq is not used by compareTo, so sorting these rates still goes by rateCode, and a list
	 * in display order needs its own comparator.
	 */
	public Short getDispSeq() {
		return dispSeq;
	}

	public void setDispSeq(final Short dispSeq) {
		this.dispSeq = dispSeq;
	}

	/** The high and low shown to the client, with its spread (ts.connection.RateFilter sets them). */
	private BigDecimal displayHighBid;
	/**
	 * Like displayHighBid, the remaining display high and low values start null, while highAsk,
	 * lowBid and lowAsk start at zero.
	 */
	private BigDecimal displayHighAsk;
	private BigDecimal displayLowBid;
	private BigDecimal displayLowAsk;

	public BigDecimal getDisplayHighBid() {
		return displayHighBid;
	}

	public void setDisplayHighBid(final BigDecimal displayHighBid) {
		this.displayHighBid = displayHighBid;
	}

	public BigDecimal getDisplayHighAsk() {
		return displayHighAsk;
	}

	public void setDisplayHighAsk(final BigDecimal displayHighAsk) {
		this.displayHighAsk = displayHighAsk;
	}

	public BigDecimal getDisplayLowBid() {
		return displayLowBid;
	}

	public void setDisplayLowBid(final BigDecimal displayLowBid) {
		this.displayLowBid = displayLowBid;
	}

	public BigDecimal getDisplayLowAsk() {
		return displayLowAsk;
	}

	public void setDisplayLowAsk(final BigDecimal displayLowAsk) {
		this.displayLowAsk = displayLowAsk;
	}
}
