/*
 * Holds one fee setting keyed by company, fee code, contract group and contract, with its currency
 * and three fee amounts. The amounts are BigDecimal, so decimal values keep their exact scale.
 * Every field is an object type and nothing here supplies a default, so null means the value was
 * never set.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A CGSE (exchange) fee setting of a fee code, contract group and contract. */
public class CgseFeeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String cgseFeeCode;
	private String cont;
	private String contGrp;
	private String ccy;
	/**
	 * mainFee, subFee and maxFee are stored independently. No code here relates them, for example
	 * by capping one with another, so any such rule is applied where they are used.
	 */
	private BigDecimal mainFee;
	private BigDecimal subFee;
	private BigDecimal maxFee;
	/**
	 * regAt and chgAt are kept as unparsed strings; only lastUdt is a Date, and the getter returns
	 * that Date by reference.
	 */
	private String regAt;
	private String chgAt;
	private Date lastUdt;
	private String lastUdtUsr;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getCgseFeeCode() {
		return cgseFeeCode;
	}

	public void setCgseFeeCode(final String cgseFeeCode) {
		this.cgseFeeCode = cgseFeeCode;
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

	public BigDecimal getMainFee() {
		return mainFee;
	}

	public void setMainFee(final BigDecimal mainFee) {
		this.mainFee = mainFee;
	}

	public BigDecimal getSubFee() {
		return subFee;
	}

	public void setSubFee(final BigDecimal subFee) {
		this.subFee = subFee;
	}

	public BigDecimal getMaxFee() {
		return maxFee;
	}

	public void setMaxFee(final BigDecimal maxFee) {
		this.maxFee = maxFee;
	}

	public String getRegAt() {
		return regAt;
	}

	public void setRegAt(final String regAt) {
		this.regAt = regAt;
	}

	public String getChgAt() {
		return chgAt;
	}

	public void setChgAt(final String chgAt) {
		this.chgAt = chgAt;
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
