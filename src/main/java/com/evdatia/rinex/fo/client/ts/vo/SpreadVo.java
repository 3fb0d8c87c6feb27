package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** The spread of a spread code for one rate spread group, in pips on the bid and on the ask. */
public class SpreadVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String spdCode;
	/**
	 * Same type as RateVo.spdGrp, so the two can be matched with equals.
	 */
	private Short spdGrp;
	/**
	 * Short holds -32768 to 32767 pips; these are null until set, and unboxing a null throws
	 * NullPointerException.
	 */
	private Short spdBid;
	private Short spdAsk;

	public String getSpdCode() {
		return spdCode;
	}

	public void setSpdCode(final String spdCode) {
		this.spdCode = spdCode;
	}

	public Short getSpdGrp() {
		return spdGrp;
	}

	public void setSpdGrp(final Short spdGrp) {
		this.spdGrp = spdGrp;
	}

	public Short getSpdBid() {
		return spdBid;
	}

	public void setSpdBid(final Short spdBid) {
		this.spdBid = spdBid;
	}

	public Short getSpdAsk() {
		return spdAsk;
	}

	public void setSpdAsk(final Short spdAsk) {
		this.spdAsk = spdAsk;
	}

	/** The smallest lot of a trade, and its step. */
	private BigDecimal minLot;

	public BigDecimal getMinLot() {
		return minLot;
	}

	public void setMinLot(final BigDecimal minLot) {
		this.minLot = minLot;
	}

	/** The largest lot of a trade. */
	private BigDecimal maxLot;

	public BigDecimal getMaxLot() {
		return maxLot;
	}

	public void setMaxLot(final BigDecimal maxLot) {
		this.maxLot = maxLot;
	}
}
