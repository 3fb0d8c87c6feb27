package com.evdatia.rinex.feed.rate.vo;

import java.math.BigDecimal;
import java.util.Date;

/** Stand-in for the rate feed's high/low entry (outside code): a rate's day high and low bid and ask at a time. */
public class HighLowRateEntry {

	private final String rateCode;
	private final BigDecimal highBid;
	private final BigDecimal highAsk;
	private final BigDecimal lowBid;
	private final BigDecimal lowAsk;
	private final Date lastUpdate;

	public HighLowRateEntry(final String rateCode, final BigDecimal highBid, final BigDecimal highAsk,
			final BigDecimal lowBid, final BigDecimal lowAsk, final Date lastUpdate) {
		this.rateCode = rateCode;
		this.highBid = highBid;
		this.highAsk = highAsk;
		this.lowBid = lowBid;
		this.lowAsk = lowAsk;
		this.lastUpdate = lastUpdate;
	}

	public String getRateCode() {
		return rateCode;
	}

	public BigDecimal getHighBid() {
		return highBid;
	}

	public BigDecimal getHighAsk() {
		return highAsk;
	}

	public BigDecimal getLowBid() {
		return lowBid;
	}

	public BigDecimal getLowAsk() {
		return lowAsk;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}
}
