/*
 * Holds a client's extra trading settings, keyed by company and client code. They are a negMode
 * string, a lock flag, three flags that turn off new, close and lock trades, and four Short values
 * for input variance mode, input time mode, input time and slippage. ClientLink.ClientVo2 declares
 * fields with the same names and types; nothing here copies values between the two.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;

/** The extra settings of a client: trade input variance, time and slippage. */
public class ClientExtVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String cltCode;
	private String negMode;
	/**
	 * The flags are Boolean, not boolean, so each can be null as well as true or false. Unboxing a
	 * null one in a condition throws NullPointerException.
	 */
	private Boolean isLock;
	private Boolean disableNewTrade;
	private Boolean disableClsTrade;
	private Boolean disableLckTrade;
	/**
	 * These four are Short and may be null. This class fixes neither their units nor the meaning
	 * of their mode values.
	 */
	private Short tradeInputVarMode;
	private Short tradeInputTimeMode;
	private Short tradeInputTime;
	private Short tradeSlippage;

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

	public String getNegMode() {
		return negMode;
	}

	public void setNegMode(final String negMode) {
		this.negMode = negMode;
	}

	public Boolean getIsLock() {
		return isLock;
	}

	public void setIsLock(final Boolean isLock) {
		this.isLock = isLock;
	}

	public Boolean getDisableNewTrade() {
		return disableNewTrade;
	}

	public void setDisableNewTrade(final Boolean disableNewTrade) {
		this.disableNewTrade = disableNewTrade;
	}

	public Boolean getDisableClsTrade() {
		return disableClsTrade;
	}

	public void setDisableClsTrade(final Boolean disableClsTrade) {
		this.disableClsTrade = disableClsTrade;
	}

	public Boolean getDisableLckTrade() {
		return disableLckTrade;
	}

	public void setDisableLckTrade(final Boolean disableLckTrade) {
		this.disableLckTrade = disableLckTrade;
	}

	public Short getTradeInputVarMode() {
		return tradeInputVarMode;
	}

	public void setTradeInputVarMode(final Short tradeInputVarMode) {
		this.tradeInputVarMode = tradeInputVarMode;
	}

	public Short getTradeInputTimeMode() {
		return tradeInputTimeMode;
	}

	public void setTradeInputTimeMode(final Short tradeInputTimeMode) {
		this.tradeInputTimeMode = tradeInputTimeMode;
	}

	public Short getTradeInputTime() {
		return tradeInputTime;
	}

	public void setTradeInputTime(final Short tradeInputTime) {
		this.tradeInputTime = tradeInputTime;
	}

	public Short getTradeSlippage() {
		return tradeSlippage;
	}

	public void setTradeSlippage(final Short tradeSlippage) {
		this.tradeSlippage = tradeSlippage;
	}
}
