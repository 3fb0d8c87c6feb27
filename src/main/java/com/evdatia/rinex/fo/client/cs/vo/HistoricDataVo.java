/*
 * Holds one bar as a mutable bean: the rate and time-scale codes that name its series, its record
 * time, and the bid and ask open, high, low and close as BigDecimal. Each field is null until its
 * setter runs, and setters store values exactly as given. The static midRateMode flag belongs to
 * the class, not to any bar, so one assignment changes it for every bar in the process; as a
 * static field it is also left out of serialization.
 */
package com.evdatia.rinex.fo.client.cs.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** One bar of a rate's history at a time scale: its time and the open, high, low and close of the bid and of the ask. */
public class HistoricDataVo implements Serializable {

	/**
	 * Fixed so that a serialized bar can be read back by code with the same fields.
	 */
	private static final long serialVersionUID = 1L;

	/** Whether charts draw the mid rate (the chart bid/ask mode 4); other modes turn it off. */
	public static boolean midRateMode = true;

	private String rateCode;
	private String timeScaleCode;
	private Date recordTime;
	/**
	 * BigDecimal keeps each price at the rate's exact decimals, with no binary rounding.
	 */
	private BigDecimal bidOpen;
	private BigDecimal bidHigh;
	private BigDecimal bidLow;
	private BigDecimal bidClose;
	private BigDecimal askOpen;
	private BigDecimal askHigh;
	private BigDecimal askLow;
	private BigDecimal askClose;

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(final String rateCode) {
		this.rateCode = rateCode;
	}

	public String getTimeScaleCode() {
		return timeScaleCode;
	}

	public void setTimeScaleCode(final String timeScaleCode) {
		this.timeScaleCode = timeScaleCode;
	}

	/**
	 * Returns the held Date object itself, so a caller that changes it changes this bar's time.
	 */
	public Date getRecordTime() {
		return recordTime;
	}

	/**
	 * Keeps the caller's Date reference rather than a copy.
	 */
	public void setRecordTime(final Date recordTime) {
		this.recordTime = recordTime;
	}

	public BigDecimal getBidOpen() {
		return bidOpen;
	}

	public void setBidOpen(final BigDecimal bidOpen) {
		this.bidOpen = bidOpen;
	}

	public BigDecimal getBidHigh() {
		return bidHigh;
	}

	public void setBidHigh(final BigDecimal bidHigh) {
		this.bidHigh = bidHigh;
	}

	public BigDecimal getBidLow() {
		return bidLow;
	}

	public void setBidLow(final BigDecimal bidLow) {
		this.bidLow = bidLow;
	}

	public BigDecimal getBidClose() {
		return bidClose;
	}

	public void setBidClose(final BigDecimal bidClose) {
		this.bidClose = bidClose;
	}

	public BigDecimal getAskOpen() {
		return askOpen;
	}

	public void setAskOpen(final BigDecimal askOpen) {
		this.askOpen = askOpen;
	}

	public BigDecimal getAskHigh() {
		return askHigh;
	}

	public void setAskHigh(final BigDecimal askHigh) {
		this.askHigh = askHigh;
	}

	public BigDecimal getAskLow() {
		return askLow;
	}

	public void setAskLow(final BigDecimal askLow) {
		this.askLow = askLow;
	}

	public BigDecimal getAskClose() {
		return askClose;
	}

	public void setAskClose(final BigDecimal askClose) {
		this.askClose = askClose;
	}

	@Override
	public String toString() {
		// Shows only the two closes; an unset field prints as "null", e.g.
		// "HistoricDataVo[EUR/USD|M05|null bid null ask null]" for a bar with only codes set.
		return "HistoricDataVo[" + rateCode + "|" + timeScaleCode + "|" + recordTime + " bid " + bidClose + " ask " + askClose + "]";
	}
}
