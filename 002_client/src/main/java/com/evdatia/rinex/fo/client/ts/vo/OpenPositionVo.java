package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** An open position of a client: reference, contract, side and the lot still open. */
public class OpenPositionVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long ref;
	private String cltCode;
	private String cont;
	private String bs;
	private BigDecimal lot;

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
	}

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
}
