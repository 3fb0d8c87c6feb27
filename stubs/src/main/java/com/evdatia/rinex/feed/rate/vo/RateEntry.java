package com.evdatia.rinex.feed.rate.vo;

import java.math.BigDecimal;
import java.util.Date;

/** Stand-in for the rate feed's spot rate entry (outside code): a rate's bid and ask at a time. */
public class RateEntry {

	private final String rateCode;
	private final BigDecimal bid;
	private final BigDecimal ask;
	private final Date lastUpdate;

	public RateEntry(final String rateCode, final BigDecimal bid, final BigDecimal ask, final Date lastUpdate) {
		this.rateCode = rateCode;
		this.bid = bid;
		this.ask = ask;
		this.lastUpdate = lastUpdate;
	}

	public String getRateCode() {
		return rateCode;
	}

	public BigDecimal getBid() {
		return bid;
	}

	public BigDecimal getAsk() {
		return ask;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}
}
