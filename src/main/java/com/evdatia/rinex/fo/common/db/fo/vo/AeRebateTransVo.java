/*
 * A serializable bean for one AE rebate transaction, tied to a trade through tradeRef. It carries
 * the rebate type, a commission and its currency, a profit-and-loss percentage, and an amount in
 * each of two currencies, with plain getters and setters. No amounts are computed or converted
 * here.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** An AE rebate transaction produced by a trade. */
public class AeRebateTransVo implements Serializable {

	/**
	 * An explicit serial version, so the serialized form does not rest on a version computed from
	 * the class.
	 */
	private static final long serialVersionUID = 1L;

	private Long ref;
	/**
	 * The reference of the trade this rebate belongs to; nothing here checks that such a trade
	 * exists.
	 */
	private Long tradeRef;
	private Date dt;
	private String coCode;
	private String aeCode;
	private String rebType;
	/**
	 * rebComm is the commission amount and rebCommCcy its currency; each is set on its own, so
	 * nothing keeps them consistent.
	 */
	private String rebCommCcy;
	private BigDecimal rebComm;
	/**
	 * Held as given, with no range check.
	 */
	private BigDecimal rebPlPercent;
	/**
	 * accAmt is in accCcy and baseAmt in baseCcy. The two amounts are set independently, and no
	 * rate between them is kept here.
	 */
	private String accCcy;
	private BigDecimal accAmt;
	private String baseCcy;
	private BigDecimal baseAmt;
	/**
	 * A Boolean wrapper, so it can be null as well as true or false. Callers testing it should
	 * allow for null.
	 */
	private Boolean isActive;
	/**
	 * A free-form status string; no set of values is enforced here.
	 */
	private String status;
	private Date lastUdt;
	private String lastUdtUsr;

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
	}

	public Long getTradeRef() {
		return tradeRef;
	}

	public void setTradeRef(final Long tradeRef) {
		this.tradeRef = tradeRef;
	}

	public Date getDt() {
		return dt;
	}

	public void setDt(final Date dt) {
		this.dt = dt;
	}

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getAeCode() {
		return aeCode;
	}

	public void setAeCode(final String aeCode) {
		this.aeCode = aeCode;
	}

	public String getRebType() {
		return rebType;
	}

	public void setRebType(final String rebType) {
		this.rebType = rebType;
	}

	public String getRebCommCcy() {
		return rebCommCcy;
	}

	public void setRebCommCcy(final String rebCommCcy) {
		this.rebCommCcy = rebCommCcy;
	}

	public BigDecimal getRebComm() {
		return rebComm;
	}

	public void setRebComm(final BigDecimal rebComm) {
		this.rebComm = rebComm;
	}

	public BigDecimal getRebPlPercent() {
		return rebPlPercent;
	}

	public void setRebPlPercent(final BigDecimal rebPlPercent) {
		this.rebPlPercent = rebPlPercent;
	}

	public String getAccCcy() {
		return accCcy;
	}

	public void setAccCcy(final String accCcy) {
		this.accCcy = accCcy;
	}

	public BigDecimal getAccAmt() {
		return accAmt;
	}

	public void setAccAmt(final BigDecimal accAmt) {
		this.accAmt = accAmt;
	}

	public String getBaseCcy() {
		return baseCcy;
	}

	public void setBaseCcy(final String baseCcy) {
		this.baseCcy = baseCcy;
	}

	public BigDecimal getBaseAmt() {
		return baseAmt;
	}

	public void setBaseAmt(final BigDecimal baseAmt) {
		this.baseAmt = baseAmt;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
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
