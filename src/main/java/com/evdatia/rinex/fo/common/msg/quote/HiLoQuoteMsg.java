/*
 * Holds the high and low of a currency pair from the rate feed and is filled after it is made. It
 * is built empty with id 12003, and setters fill the currency codes, the four extremes as doubles
 * and the quote time. Unset doubles read 0.0 and unset references read null.
 */
package com.evdatia.rinex.fo.common.msg.quote;

import com.evdatia.rinex.fo.common.msg.BaseMsg1;

import java.util.Date;

/** The high and low of a currency pair from the rate feed. */
public class HiLoQuoteMsg extends BaseMsg1 {

	private static final long serialVersionUID = 1L;

	public static final int ID = 12003;

	private String baseCcy;
	private String termCcy;
	/**
	 * Nothing checks that the high is at least the low or that bid is below ask, and an extreme
	 * left unset reads as 0.0.
	 */
	private double highBid;
	private double highAsk;
	private double lowBid;
	private double lowAsk;
	private Date quoteTime;

	/**
	 * Sets only the id; a reader has no way to know whether the setters have been called yet.
	 */
	public HiLoQuoteMsg() {
		super(ID);
	}

	public String getBaseCcy() {
		return baseCcy;
	}

	public void setBaseCcy(final String baseCcy) {
		this.baseCcy = baseCcy;
	}

	public String getTermCcy() {
		return termCcy;
	}

	public void setTermCcy(final String termCcy) {
		this.termCcy = termCcy;
	}

	public double getHighBid() {
		return highBid;
	}

	public void setHighBid(final double highBid) {
		this.highBid = highBid;
	}

	public double getHighAsk() {
		return highAsk;
	}

	public void setHighAsk(final double highAsk) {
		this.highAsk = highAsk;
	}

	public double getLowBid() {
		return lowBid;
	}

	public void setLowBid(final double lowBid) {
		this.lowBid = lowBid;
	}

	public double getLowAsk() {
		return lowAsk;
	}

	public void setLowAsk(final double lowAsk) {
		this.lowAsk = lowAsk;
	}

	public Date getQuoteTime() {
		return quoteTime;
	}

	public void setQuoteTime(final Date quoteTime) {
		this.quoteTime = quoteTime;
	}
}
