/*
 * Carries one client's cut-loss values as a mutable JavaBean, with a getter and setter per field
 * and no logic. Its ref, cutLossPce and cutLossLot have the same names and types as in
 * OpenPositionVo, so values copy between the two without conversion.
 */
package com.evdatia.rinex.fo.common.db.fo.vo.ext;

import java.io.Serializable;
import java.math.BigDecimal;

/** A cut-loss event of a client. */
public class CltCutLossRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String cltCode;
	private Long ref;
	/**
	 * Both cut-loss values start null and accept any BigDecimal, including zero or a negative
	 * value.
	 */
	private BigDecimal cutLossPce;
	private BigDecimal cutLossLot;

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

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
	}

	public BigDecimal getCutLossPce() {
		return cutLossPce;
	}

	public void setCutLossPce(final BigDecimal cutLossPce) {
		this.cutLossPce = cutLossPce;
	}

	public BigDecimal getCutLossLot() {
		return cutLossLot;
	}

	public void setCutLossLot(final BigDecimal cutLossLot) {
		this.cutLossLot = cutLossLot;
	}
}
