package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A tradable contract and the rate it is priced from. */
public class ContractVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cont;
	private String rateCode;

	public String getCont() {
		return cont;
	}

	public void setCont(final String cont) {
		this.cont = cont;
	}

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(final String rateCode) {
		this.rateCode = rateCode;
	}

	/** The quote method of the contract: D direct, I indirect. */
	private String quoteMtd;

	public String getQuoteMtd() {
		return quoteMtd;
	}

	public void setQuoteMtd(final String quoteMtd) {
		this.quoteMtd = quoteMtd;
	}

	/** The spread group of the contract. */
	private Short spdGrp;

	public Short getSpdGrp() {
		return spdGrp;
	}

	public void setSpdGrp(final Short spdGrp) {
		this.spdGrp = spdGrp;
	}

	/**
	 * Boxed like the fields around it, so it is null until set. Unboxing a null throws
	 * NullPointerException.
	 */
	private Short tcat;

	public Short getTcat() {
		return tcat;
	}

	public void setTcat(final Short tcat) {
		this.tcat = tcat;
	}

	private Integer lotSize;

	public Integer getLotSize() {
		return lotSize;
	}

	public void setLotSize(final Integer lotSize) {
		this.lotSize = lotSize;
	}

	private String contCcy;

	public String getContCcy() {
		return contCcy;
	}

	public void setContCcy(final String contCcy) {
		this.contCcy = contCcy;
	}

	/**
	 * A BigDecimal step: a step of 0.01 allows 1.23 lots but not 1.234.
	 */
	private BigDecimal lotUnit;

	/** The step of the contract's lots. */
	public BigDecimal getLotUnit() {
		return lotUnit;
	}

	public void setLotUnit(final BigDecimal lotUnit) {
		this.lotUnit = lotUnit;
	}

	/** The contract's decimals, its profit-and-loss currency and its trade pool (mode and size left to sell). */
	private Short dps;
	private String plCcy;
	/**
	 * Null, false and true are three states; Boolean.TRUE.equals(getTradePoolMode()) treats null
	 * as off without unboxing.
	 */
	private Boolean tradePoolMode;
	private BigDecimal tradePoolSellSize;

	public Short getDps() {
		return dps;
	}

	public void setDps(final Short dps) {
		this.dps = dps;
	}

	public String getPlCcy() {
		return plCcy;
	}

	public void setPlCcy(final String plCcy) {
		this.plCcy = plCcy;
	}

	public Boolean getTradePoolMode() {
		return tradePoolMode;
	}

	public void setTradePoolMode(final Boolean tradePoolMode) {
		this.tradePoolMode = tradePoolMode;
	}

	public BigDecimal getTradePoolSellSize() {
		return tradePoolSellSize;
	}

	public void setTradePoolSellSize(final BigDecimal tradePoolSellSize) {
		this.tradePoolSellSize = tradePoolSellSize;
	}
}
