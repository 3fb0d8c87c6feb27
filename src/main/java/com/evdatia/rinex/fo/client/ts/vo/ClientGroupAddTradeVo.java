package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A client's line of a client-group trade: its lots, the rate quoted to it and the trade's status; ordered by client code. */
public class ClientGroupAddTradeVo implements Serializable, Comparable<ClientGroupAddTradeVo> {

	private static final long serialVersionUID = 1L;

	private String cltCode;
	private BigDecimal lot;
	private BigDecimal rate;
	private String status;

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public BigDecimal getLot() {
		return lot;
	}

	public void setLot(final BigDecimal lot) {
		this.lot = lot;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(final BigDecimal rate) {
		this.rate = rate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	/**
	 * Unlike ClientVo, a null code is not turned into text here, so both codes must be set before
	 * sorting.
	 */
	public int compareTo(final ClientGroupAddTradeVo other) {
		return cltCode.compareTo(other.cltCode);
	}

	@Override
	public String toString() {
		// Fields in declaration order; a null field shows as "null".
		return cltCode + " " + lot + " " + rate + " " + status;
	}
}
