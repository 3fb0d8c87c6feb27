/*
 * Holds the high and low of a company's rate code, along with when it was last updated. The object
 * is built empty with id 12004 and then filled through setters, so it can change after it is made.
 * Each BigDecimal and Date field stays null until its setter runs, so a reader must handle null
 * for any field left unset.
 */
package com.evdatia.rinex.fo.common.msg.highlow;

import com.evdatia.rinex.fo.common.msg.BaseMsg1;

import java.math.BigDecimal;
import java.util.Date;

/** The high and low of a company's rate code. */
public class HighLowMsg extends BaseMsg1 {

	private static final long serialVersionUID = 1L;

	/**
	 * The no-argument constructor passes this id to the base, so every instance keeps 12004 no
	 * matter what the setters change later.
	 */
	public static final int ID = 12004;

	private String coCode;
	private String rateCode;
	/**
	 * The four extremes are set one at a time, and nothing here checks that the high is at least
	 * the low or that the bid is below the ask.
	 */
	private BigDecimal highBid;
	private BigDecimal highAsk;
	private BigDecimal lowBid;
	private BigDecimal lowAsk;
	private Date updateTime;

	public HighLowMsg() {
		super(ID);
	}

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

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(final Date updateTime) {
		this.updateTime = updateTime;
	}
}
