/*
 * Holds one money rebate row as a mutable JavaBean, with a getter and setter per field and no
 * logic. amt and ccy are set separately, so a changed currency does not rescale the amount. amt is
 * accepted unchecked, whether zero, negative or null.
 */
package com.evdatia.rinex.fo.common.db.fo.vo.ext;

import java.io.Serializable;
import java.math.BigDecimal;

/** A money rebate paid to a client. */
public class MoneyRebateRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String cltCode;
	private String aeCode;
	private BigDecimal amt;
	private Long ref;
	private String ccy;
	private String remarks;
	/**
	 * isActive starts null, and unboxing it in a condition throws NullPointerException.
	 * Boolean.TRUE.equals(getIsActive()) reads null as false instead.
	 */
	private Boolean isActive;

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

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(final BigDecimal amt) {
		this.amt = amt;
	}

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(final String ccy) {
		this.ccy = ccy;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(final String remarks) {
		this.remarks = remarks;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}
}
