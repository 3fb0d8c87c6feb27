/*
 * Holds one interest row keyed by coCode, cinCode, contract group and contract, with type, ccy, a
 * buy and a sell BigDecimal, and lastUdt and lastUdtUsr. Every field is nullable and changes only
 * through setters that assign without checks.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** An interest (swap) setting of an interest code, contract group and contract. */
public class ContractInterestVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String cinCode;
	private String contGrp;
	private String cont;
	private String type;
	private String ccy;
	/**
	 * buyInt and sellInt are separate values, and nothing here ties either one to the other, to
	 * type or to ccy. Any combination can be stored, including null.
	 */
	private BigDecimal buyInt;
	private BigDecimal sellInt;
	/**
	 * The Date passed in is kept as is and returned by the getter, so changing that object from
	 * outside also changes this one.
	 */
	private Date lastUdt;
	private String lastUdtUsr;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getCinCode() {
		return cinCode;
	}

	public void setCinCode(final String cinCode) {
		this.cinCode = cinCode;
	}

	public String getContGrp() {
		return contGrp;
	}

	public void setContGrp(final String contGrp) {
		this.contGrp = contGrp;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(final String cont) {
		this.cont = cont;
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

	public BigDecimal getBuyInt() {
		return buyInt;
	}

	public void setBuyInt(final BigDecimal buyInt) {
		this.buyInt = buyInt;
	}

	public BigDecimal getSellInt() {
		return sellInt;
	}

	public void setSellInt(final BigDecimal sellInt) {
		this.sellInt = sellInt;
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
