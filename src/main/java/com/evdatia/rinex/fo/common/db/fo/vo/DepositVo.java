/*
 * Holds one deposit record as a serializable bean, where each private field has a getter and
 * setter that read or assign it directly. The class keeps no rules between fields. For example,
 * status, rtnCode and isActive can hold any mix of values and the bean keeps them as given, so
 * keeping them consistent is up to the code that fills it.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A deposit of a client. */
public class DepositVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A Long wrapper that is null until assigned, so a freshly built bean has no reference.
	 */
	private Long ref;
	private String type;
	/**
	 * Each Date field stores and returns the caller's own object rather than a copy, so mutating
	 * it later changes this record too.
	 */
	private Date dt;
	private Date entryDt;
	private Date execDt;
	private String coCode;
	private String cltCode;
	private String aeCode;
	private String ccy;
	/**
	 * Kept with the scale and sign it was given; no rounding or range check happens here.
	 */
	private BigDecimal amt;
	private Boolean isActive;
	/**
	 * The creating, cancelling and approving user fields are separate strings. Setting cnlUsr does
	 * not set cnlTime, so both must be assigned when a cancel is recorded.
	 */
	private String crtUsr;
	private String cnlUsr;
	private Date cnlTime;
	private String appUsr;
	/**
	 * Unboxing a null Short here, for example in a switch or an int comparison, throws
	 * NullPointerException.
	 */
	private Short rtnCode;
	private String status;
	private Date lastUdt;
	private String lastUdtUsr;

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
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

	public Date getExecDt() {
		return execDt;
	}

	public void setExecDt(final Date execDt) {
		this.execDt = execDt;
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

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}

	public String getCrtUsr() {
		return crtUsr;
	}

	public void setCrtUsr(final String crtUsr) {
		this.crtUsr = crtUsr;
	}

	public String getCnlUsr() {
		return cnlUsr;
	}

	public void setCnlUsr(final String cnlUsr) {
		this.cnlUsr = cnlUsr;
	}

	public Date getCnlTime() {
		return cnlTime;
	}

	public void setCnlTime(final Date cnlTime) {
		this.cnlTime = cnlTime;
	}

	public String getAppUsr() {
		return appUsr;
	}

	public void setAppUsr(final String appUsr) {
		this.appUsr = appUsr;
	}

	public Short getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(final Short rtnCode) {
		this.rtnCode = rtnCode;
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
