/*
 * Holds one money voucher record as a serializable bean, where each private field is read and
 * written directly through its getter and setter with no checks. cat and type are free strings
 * kept side by side, and the bean enforces no set of values for either, so any value is stored and
 * returned unchanged.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A money voucher (deposit, withdrawal or adjustment) of a client. */
public class MoneyVoucherVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A Long wrapper that is null until assigned.
	 */
	private Long ref;
	private String cat;
	private String type;
	private String coCode;
	private String cltCode;
	private String aeCode;
	/**
	 * dt, valDt and entryDt store the caller's mutable Date objects themselves, so a later change
	 * to one shows through this bean.
	 */
	private Date dt;
	private Date valDt;
	private Date entryDt;
	private String ccy;
	/**
	 * Sign and scale are kept as passed; no rounding or sign rule is applied here.
	 */
	private BigDecimal amt;
	/**
	 * Kept as a string, so a value with leading zeros keeps them.
	 */
	private String cheque;
	private Boolean isActive;
	private String remarks;
	private Date lastUdt;
	private String lastUdtUsr;
	/**
	 * status and rtnCode are set independently of isActive, and the bean accepts any combination.
	 */
	private String status;
	/**
	 * A Short wrapper; unboxing it while it is null throws NullPointerException.
	 */
	private Short rtnCode;

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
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

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public String getAeCode() {
		return aeCode;
	}

	public void setAeCode(final String aeCode) {
		this.aeCode = aeCode;
	}

	public Date getDt() {
		return dt;
	}

	public void setDt(final Date dt) {
		this.dt = dt;
	}

	public Date getValDt() {
		return valDt;
	}

	public void setValDt(final Date valDt) {
		this.valDt = valDt;
	}

	public Date getEntryDt() {
		return entryDt;
	}

	public void setEntryDt(final Date entryDt) {
		this.entryDt = entryDt;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(final String ccy) {
		this.ccy = ccy;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(final BigDecimal amt) {
		this.amt = amt;
	}

	public String getCheque() {
		return cheque;
	}

	public void setCheque(final String cheque) {
		this.cheque = cheque;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(final String remarks) {
		this.remarks = remarks;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public Short getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(final Short rtnCode) {
		this.rtnCode = rtnCode;
	}
}
