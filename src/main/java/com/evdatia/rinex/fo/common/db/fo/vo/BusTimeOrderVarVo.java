/*
 * A serializable bean for one order variance window of the business calendar, optionally tied to a
 * rate code. It holds a window given as date and time strings, plus four decimal values named
 * orderLimitMpr, orderHitAutoLotMpr, orderFreezeMpr and orderGapMpr, and audit fields. It has
 * plain getters and setters and computes nothing.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** An order variance window of the business calendar. */
public class BusTimeOrderVarVo implements Serializable {

	/**
	 * An explicit serial version, so the serialized form does not rest on a version computed from
	 * the class.
	 */
	private static final long serialVersionUID = 1L;

	private Long ref;
	private String coCode;
	private String rateCode;
	private String desp;
	/**
	 * The trade date and the start and end dates and times are plain strings, never parsed or
	 * ordered here. A window whose end falls before its start is not caught by this class.
	 */
	private String tradeDate;
	private String startDate;
	private String startTime;
	private String endDate;
	private String endTime;
	/**
	 * The four Mpr values are BigDecimal, so they keep their exact scale. They may be null and are
	 * not range-checked here.
	 */
	private BigDecimal orderLimitMpr;
	private BigDecimal orderHitAutoLotMpr;
	private BigDecimal orderFreezeMpr;
	private BigDecimal orderGapMpr;
	/**
	 * A free-form status string; no set of values is enforced here.
	 */
	private String status;
	private Date lastUdt;
	/**
	 * lastUdt and lastUdtUsr record the most recent change; they are set by callers, not by this
	 * class.
	 */
	private String lastUdtUsr;

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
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

	public String getDesp() {
		return desp;
	}

	public void setDesp(final String desp) {
		this.desp = desp;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(final String tradeDate) {
		this.tradeDate = tradeDate;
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

	public BigDecimal getOrderLimitMpr() {
		return orderLimitMpr;
	}

	public void setOrderLimitMpr(final BigDecimal orderLimitMpr) {
		this.orderLimitMpr = orderLimitMpr;
	}

	public BigDecimal getOrderHitAutoLotMpr() {
		return orderHitAutoLotMpr;
	}

	public void setOrderHitAutoLotMpr(final BigDecimal orderHitAutoLotMpr) {
		this.orderHitAutoLotMpr = orderHitAutoLotMpr;
	}

	public BigDecimal getOrderFreezeMpr() {
		return orderFreezeMpr;
	}

	public void setOrderFreezeMpr(final BigDecimal orderFreezeMpr) {
		this.orderFreezeMpr = orderFreezeMpr;
	}

	public BigDecimal getOrderGapMpr() {
		return orderGapMpr;
	}

	public void setOrderGapMpr(final BigDecimal orderGapMpr) {
		this.orderGapMpr = orderGapMpr;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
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
