/*
 * Holds an indicative quote of a currency pair and is filled after it is made. It is built empty
 * with id 12001, and setters fill the two currency codes and the bid and ask. Unlike the 12002
 * quote, it has no source prices and no quote time.
 */
package com.evdatia.rinex.fo.common.msg.quote;

import com.evdatia.rinex.fo.common.msg.BaseMsg1;

/** An indicative quote of a currency pair from the rate feed. */
public class SimpleQuoteMsg extends BaseMsg1 {

	private static final long serialVersionUID = 1L;

	public static final int ID = 12001;

	private String baseCcy;
	private String termCcy;
	/**
	 * Bid and ask are primitive doubles and read 0.0 until their setters run.
	 */
	private double bid;
	private double ask;

	public SimpleQuoteMsg() {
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
}
