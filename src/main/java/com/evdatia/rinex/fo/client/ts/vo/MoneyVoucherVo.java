/*
 * Holds one money voucher as a mutable bean filled through setters. It keeps reference, client,
 * amount and original amount, category and type codes, currency, dates, remarks and an active
 * flag. getCatType joins the two codes for display, and the natural order is by reference alone.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A money voucher: a deposit or withdrawal on a client account, active or history; ordered by reference. */
public class MoneyVoucherVo implements Serializable, Comparable<MoneyVoucherVo> {

	private static final long serialVersionUID = 1L;

	private Long ref;
	private String cltCode;
	private BigDecimal amt;
	/**
	 * Boxed Boolean, so it stays null until set.
	 */
	private Boolean isActive;
	private String cat;
	private String type;
	private BigDecimal origAmt;
	private String aeCode;
	private String ccy;
	private Date dt;
	/**
	 * The setters store the caller's Date object itself, not a copy.
	 */
	private Date entryDt;
	private String remarks;
	private String clientName;

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
	}

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(final BigDecimal amt) {
		this.amt = amt;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(final String cat) {
		this.cat = cat;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public BigDecimal getOrigAmt() {
		return origAmt;
	}

	public void setOrigAmt(final BigDecimal origAmt) {
		this.origAmt = origAmt;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(final String clientName) {
		this.clientName = clientName;
	}

	public String getAeCode() {
		return aeCode;
	}

	public void setAeCode(final String aeCode) {
		this.aeCode = aeCode;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(final String ccy) {
		this.ccy = ccy;
	}

	public Date getDt() {
		return dt;
	}

	public void setDt(final Date dt) {
		this.dt = dt;
	}

	public Date getEntryDt() {
		return entryDt;
	}

	public void setEntryDt(final Date entryDt) {
		this.entryDt = entryDt;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(final String remarks) {
		this.remarks = remarks;
	}

	/** The voucher's category and type codes together, as the remarks column describes them. */
	public String getCatType() {
		// Joins the two codes with no separator, so cat "D" and type "C" give "DC". A null part is
		// rendered as "null", so cat "D" without a type gives "Dnull".
		return cat + type;
	}

	/**
	 * Orders by reference only: vouchers with the same reference compare as 0, and a null
	 * reference throws NullPointerException.
	 */
	public int compareTo(final MoneyVoucherVo other) {
		return ref.compareTo(other.ref);
	}
}
