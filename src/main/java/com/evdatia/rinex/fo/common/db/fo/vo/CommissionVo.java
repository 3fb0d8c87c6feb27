/*
 * Holds one commission row as plain mutable properties, each read and written through its own
 * getter and setter with no validation, defaulting or copying, so any field stays null until set.
 * Callers fill it and pass it along, and it can be sent through Java serialization.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A commission setting of a commission code, contract group and contract. */
public class CommissionVo implements Serializable {

	/**
	 * Fixed at 1L, so adding or removing fields does not change the version that deserialization
	 * checks; change it when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String coCode;
	private String comCode;
	private String cont;
	private String contGrp;
	private String ccy;
	private String type;
	private String comPer;
	private String comAt;
	/**
	 * dayCom and ontCom are BigDecimal, so decimal amounts keep their exact digits and scale
	 * instead of being rounded as binary floating point.
	 */
	private BigDecimal dayCom;
	private BigDecimal ontCom;
	/**
	 * The setter stores this same Date instance and the getter returns it, so a caller that
	 * mutates the returned object changes the value held here.
	 */
	private Date lastUdt;
	private String lastUdtUsr;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getComCode() {
		return comCode;
	}

	public void setComCode(final String comCode) {
		this.comCode = comCode;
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

	public String getCcy() {
		return ccy;
	}

	public void setCcy(final String ccy) {
		this.ccy = ccy;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getComPer() {
		return comPer;
	}

	public void setComPer(final String comPer) {
		this.comPer = comPer;
	}

	public String getComAt() {
		return comAt;
	}

	public void setComAt(final String comAt) {
		this.comAt = comAt;
	}

	public BigDecimal getDayCom() {
		return dayCom;
	}

	public void setDayCom(final BigDecimal dayCom) {
		this.dayCom = dayCom;
	}

	public BigDecimal getOntCom() {
		return ontCom;
	}

	public void setOntCom(final BigDecimal ontCom) {
		this.ontCom = ontCom;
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
