/*
 * Holds one trade as a mutable serializable bean with plain getters and setters and no checks
 * between fields. Closing is carried two ways: a single closePosRef, and the closePosRefs and
 * closePosLots arrays, each stored and returned as set. The acc amounts, status, rtnCode and the
 * other wrappers are null until set. TradeInfoVo copies ref, cltCode, cont, bs, lot and status
 * from an instance when it is built.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.util.Date;
import java.math.BigDecimal;

/** A trade of a client: contract, side, lot and price, its dealer quote, and the open positions it closes. */
public class TradeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cltCode;
	private String cont;
	private String bs;
	private BigDecimal lot;
	private BigDecimal pce;
	private BigDecimal pceVar;
	private Boolean isNew;
	private String quoUsr;
	private String quoRef;
	/**
	 * The arrays are stored and returned as the same objects, not copies. This class does not
	 * check that the refs and lots arrays have equal length, so callers that pair them by index
	 * must keep them aligned.
	 */
	private Long[] closePosRefs;
	private BigDecimal[] closePosLots;
	private Long ref;
	private Long orderRef;
	/**
	 * A single reference held apart from closePosRefs; setting one does not change the other.
	 */
	private Long closePosRef;
	private String status;
	/**
	 * A nullable Short, so a reply without a code reads as null, not 0.
	 */
	private Short rtnCode;
	private String inMtd;
	private Date lastUdt;
	/**
	 * A nullable Boolean, so unboxing an unset value throws a NullPointerException.
	 */
	private Boolean isActive;
	/**
	 * These amounts are BigDecimal so decimal values stay exact. Each is null until set, so sums
	 * over trades must skip nulls or give them a default.
	 */
	private BigDecimal accComm;
	private BigDecimal accPipComm;
	private BigDecimal accCgseFee;
	private BigDecimal accSdy;

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(final String cont) {
		this.cont = cont;
	}

	public String getBs() {
		return bs;
	}

	public void setBs(final String bs) {
		this.bs = bs;
	}

	public BigDecimal getLot() {
		return lot;
	}

	public void setLot(final BigDecimal lot) {
		this.lot = lot;
	}

	public BigDecimal getPce() {
		return pce;
	}

	public void setPce(final BigDecimal pce) {
		this.pce = pce;
	}

	public BigDecimal getPceVar() {
		return pceVar;
	}

	public void setPceVar(final BigDecimal pceVar) {
		this.pceVar = pceVar;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(final Boolean isNew) {
		this.isNew = isNew;
	}

	public String getQuoUsr() {
		return quoUsr;
	}

	public void setQuoUsr(final String quoUsr) {
		this.quoUsr = quoUsr;
	}

	public String getQuoRef() {
		return quoRef;
	}

	public void setQuoRef(final String quoRef) {
		this.quoRef = quoRef;
	}

	public Long[] getClosePosRefs() {
		// Returns the stored array itself, so writing into it changes this trade's refs.
		return closePosRefs;
	}

	public void setClosePosRefs(final Long[] closePosRefs) {
		this.closePosRefs = closePosRefs;
	}

	public BigDecimal[] getClosePosLots() {
		return closePosLots;
	}

	public void setClosePosLots(final BigDecimal[] closePosLots) {
		this.closePosLots = closePosLots;
	}

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
	}

	public Long getOrderRef() {
		return orderRef;
	}

	public void setOrderRef(final Long orderRef) {
		this.orderRef = orderRef;
	}

	public Long getClosePosRef() {
		return closePosRef;
	}

	public void setClosePosRef(final Long closePosRef) {
		this.closePosRef = closePosRef;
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

	public String getInMtd() {
		return inMtd;
	}

	public void setInMtd(final String inMtd) {
		this.inMtd = inMtd;
	}

	public Date getLastUdt() {
		// Returns this same Date object, so a caller that changes it also changes the trade's
		// time.
		return lastUdt;
	}

	public void setLastUdt(final Date lastUdt) {
		this.lastUdt = lastUdt;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}

	public BigDecimal getAccComm() {
		return accComm;
	}

	public void setAccComm(final BigDecimal accComm) {
		this.accComm = accComm;
	}

	public BigDecimal getAccPipComm() {
		return accPipComm;
	}

	public void setAccPipComm(final BigDecimal accPipComm) {
		this.accPipComm = accPipComm;
	}

	public BigDecimal getAccCgseFee() {
		return accCgseFee;
	}

	public void setAccCgseFee(final BigDecimal accCgseFee) {
		this.accCgseFee = accCgseFee;
	}

	public BigDecimal getAccSdy() {
		return accSdy;
	}

	public void setAccSdy(final BigDecimal accSdy) {
		this.accSdy = accSdy;
	}

	/** The user who entered the record. */
	private String crtUsr;

	public String getCrtUsr() {
		return crtUsr;
	}

	public void setCrtUsr(final String crtUsr) {
		this.crtUsr = crtUsr;
	}
}
