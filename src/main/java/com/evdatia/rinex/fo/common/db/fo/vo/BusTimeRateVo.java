/*
 * Holds one business-time window for a company and rate code as plain serializable data. The
 * window's start and end are each a date string plus a time string, and the record also carries an
 * id and audit fields. Nothing here parses or checks the strings. Each accessor only stores or
 * returns its field, so any format rule lives with the code that fills these records.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.util.Date;

/** A rate service window of the business calendar. */
public class BusTimeRateVo implements Serializable {

	/**
	 * Fixed at 1 so serialized instances stay readable while the field set stays compatible.
	 * Change it only when older serialized data must be refused.
	 */
	private static final long serialVersionUID = 1L;

	private String coCode;
	private String rateCode;
	private Short busTimeId;
	private String startDate;
	private String startTime;
	private String endDate;
	private String endTime;
	/**
	 * The getter hands out this Date object itself, not a copy, so a caller that mutates it
	 * changes this record too.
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

	public Short getBusTimeId() {
		return busTimeId;
	}

	public void setBusTimeId(final Short busTimeId) {
		this.busTimeId = busTimeId;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(final String startDate) {
		this.startDate = startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(final String startTime) {
		this.startTime = startTime;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(final String endDate) {
		this.endDate = endDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(final String endTime) {
		this.endTime = endTime;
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
