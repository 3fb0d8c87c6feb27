/*
 * Holds one order gap rebate row as a mutable JavaBean, with a getter and setter per field and no
 * logic. tradeRef is a Long of the same type as TradeVo.ref, so compare it with equals rather than
 * ==. rebComm, accAmt, baseAmt and rebPlPercent are independent BigDecimal values, and none is
 * computed from another here. For example, setting rebPlPercent to 10 while accAmt is 200 leaves
 * accAmt at 200.
 */
package com.evdatia.rinex.fo.common.db.fo.vo.ext;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A rebate paid for an order filled at a gap. */
public class OrderGapRebateRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String cltCode;
	private String aeCode;
	private BigDecimal rebComm;
	private Long ref;
	private Long tradeRef;
	/**
	 * dt is a mutable Date shared with the caller: the setter keeps the passed instance and the
	 * getter returns that same instance.
	 */
	private Date dt;
	/**
	 * isActive may be null as well as true or false, so test it with Boolean.TRUE.equals rather
	 * than by unboxing.
	 */
	private Boolean isActive;
	private BigDecimal accAmt;
	private BigDecimal baseAmt;
	private BigDecimal rebPlPercent;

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

	public BigDecimal getRebComm() {
		return rebComm;
	}

	public void setRebComm(final BigDecimal rebComm) {
		this.rebComm = rebComm;
	}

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

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}

	public BigDecimal getAccAmt() {
		return accAmt;
	}

	public void setAccAmt(final BigDecimal accAmt) {
		this.accAmt = accAmt;
	}

	public BigDecimal getBaseAmt() {
		return baseAmt;
	}

	public void setBaseAmt(final BigDecimal baseAmt) {
		this.baseAmt = baseAmt;
	}

	public BigDecimal getRebPlPercent() {
		return rebPlPercent;
	}

	public void setRebPlPercent(final BigDecimal rebPlPercent) {
		this.rebPlPercent = rebPlPercent;
	}
}
