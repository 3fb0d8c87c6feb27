/*
 * Holds a rate-feed quote of a currency pair and is filled after it is made. It is built empty
 * with id 12002, and setters fill the currency codes, bid and ask, source bid and ask, and quote
 * time. The four prices are primitive doubles and read 0.0 until set, while the codes and the time
 * read null.
 */
package com.evdatia.rinex.fo.common.msg.quote;

import com.evdatia.rinex.fo.common.msg.BaseMsg1;

import java.util.Date;

/** A quote of a currency pair from the rate feed with its source rates and quote time. */
public class FullQuoteMsg extends BaseMsg1 {

	private static final long serialVersionUID = 1L;

	public static final int ID = 12002;

	private String baseCcy;
	private String termCcy;
	/**
	 * Because this is a primitive, an unset bid cannot be told apart from a real bid of zero.
	 */
	private double bid;
	private double ask;
	/**
	 * The source prices are set separately from bid and ask, and nothing in this class derives one
	 * pair from the other.
	 */
	private double srcBid;
	private double srcAsk;
	private Date quoteTime;

	public FullQuoteMsg() {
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

	public double getBid() {
		return bid;
	}

	public void setBid(final double bid) {
		this.bid = bid;
	}

	public double getAsk() {
		return ask;
	}

	public void setAsk(final double ask) {
		this.ask = ask;
	}

	public double getSrcBid() {
		return srcBid;
	}

	public void setSrcBid(final double srcBid) {
		this.srcBid = srcBid;
	}

	public double getSrcAsk() {
		return srcAsk;
	}

	public void setSrcAsk(final double srcAsk) {
		this.srcAsk = srcAsk;
	}

	public Date getQuoteTime() {
		return quoteTime;
	}

	public void setQuoteTime(final Date quoteTime) {
		this.quoteTime = quoteTime;
	}
}
