/*
 * Holds one margin setting as a serializable bean of private fields with direct accessors. The
 * twelve BigDecimal levels form four sets of three (init, main and cut): plain, lock, ont and
 * ontLock. Each is stored separately, and the bean picks none of them, so the caller chooses which
 * set applies and reads its three values.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A margin setting of a margin code, contract group and contract. */
public class MarginVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * coCode, marCode, cont and contGrp are plain strings. The bean does not require cont or
	 * contGrp to be set, so either may be null, and lookups that match on them must allow for
	 * that.
	 */
	private String coCode;
	private String marCode;
	private String cont;
	private String contGrp;
	private String type;
	private String ccy;
	/**
	 * No ordering among init, main and cut is checked; each setter accepts any value, null
	 * included.
	 */
	private BigDecimal init;
	private BigDecimal main;
	private BigDecimal cut;
	/**
	 * The lock values are kept apart from the plain ones, so setting init does not change
	 * lockInit.
	 */
	private BigDecimal lockInit;
	private BigDecimal lockMain;
	private BigDecimal lockCut;
	/**
	 * The ont values are independent of both the plain and the lock sets; setting init does not
	 * change ontInit.
	 */
	private BigDecimal ontInit;
	private BigDecimal ontMain;
	private BigDecimal ontCut;
	private BigDecimal ontLockInit;
	private BigDecimal ontLockMain;
	private BigDecimal ontLockCut;
	/**
	 * Not stamped automatically; callers set it together with lastUdtUsr.
	 */
	private Date lastUdt;
	private String lastUdtUsr;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getMarCode() {
		return marCode;
	}

	public void setMarCode(final String marCode) {
		this.marCode = marCode;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(final String cont) {
		this.cont = cont;
	}

	public String getContGrp() {
		return contGrp;
	}

	public void setContGrp(final String contGrp) {
		this.contGrp = contGrp;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(final String ccy) {
		this.ccy = ccy;
	}

	public BigDecimal getInit() {
		return init;
	}

	public void setInit(final BigDecimal init) {
		this.init = init;
	}

	public BigDecimal getMain() {
		return main;
	}

	public void setMain(final BigDecimal main) {
		this.main = main;
	}

	public BigDecimal getCut() {
		return cut;
	}

	public void setCut(final BigDecimal cut) {
		this.cut = cut;
	}

	public BigDecimal getLockInit() {
		return lockInit;
	}

	public void setLockInit(final BigDecimal lockInit) {
		this.lockInit = lockInit;
	}

	public BigDecimal getLockMain() {
		return lockMain;
	}

	public void setLockMain(final BigDecimal lockMain) {
		this.lockMain = lockMain;
	}

	public BigDecimal getLockCut() {
		return lockCut;
	}

	public void setLockCut(final BigDecimal lockCut) {
		this.lockCut = lockCut;
	}

	public BigDecimal getOntInit() {
		return ontInit;
	}

	public void setOntInit(final BigDecimal ontInit) {
		this.ontInit = ontInit;
	}

	public BigDecimal getOntMain() {
		return ontMain;
	}

	public void setOntMain(final BigDecimal ontMain) {
		this.ontMain = ontMain;
	}

	public BigDecimal getOntCut() {
		return ontCut;
	}

	public void setOntCut(final BigDecimal ontCut) {
		this.ontCut = ontCut;
	}

	public BigDecimal getOntLockInit() {
		return ontLockInit;
	}

	public void setOntLockInit(final BigDecimal ontLockInit) {
		this.ontLockInit = ontLockInit;
	}

	public BigDecimal getOntLockMain() {
		return ontLockMain;
	}

	public void setOntLockMain(final BigDecimal ontLockMain) {
		this.ontLockMain = ontLockMain;
	}

	public BigDecimal getOntLockCut() {
		return ontLockCut;
	}

	public void setOntLockCut(final BigDecimal ontLockCut) {
		this.ontLockCut = ontLockCut;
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
