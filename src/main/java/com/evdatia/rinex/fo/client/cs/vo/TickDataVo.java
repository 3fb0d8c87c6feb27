package com.evdatia.rinex.fo.client.cs.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A tick of a rate for the charts: its bid and ask and the time they were set. */
public class TickDataVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Whether charts draw the mid rate (the chart bid/ask mode 4); other modes turn it off. */
	public static boolean midRateMode = true;

	private String rateCode;
	private BigDecimal bid;
	private BigDecimal ask;
	/**
	 * Set on its own; nothing here ties it to the bid and ask setters.
	 */
	private Date lastUpdateTime;

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(final String rateCode) {
		this.rateCode = rateCode;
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

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(final Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public String toString() {
		return "TickDataVo[" + rateCode + " " + bid + "/" + ask + " " + lastUpdateTime + "]";
	}
}
