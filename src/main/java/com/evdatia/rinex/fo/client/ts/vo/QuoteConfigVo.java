/*
 * Carries the settings of one dealer quote as a mutable serializable bean, with plain getters and
 * setters over company, user, client, contract and quote fields. The one getter that converts is
 * getQuoteConfigQuoRef: the reference is stored and set as a String but read back as a Long, or as
 * null when the text is not all digits. Every other value is returned exactly as set, and wrappers
 * stay null until a setter runs.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** The state of a dealer quote for a client's contract. */
public class QuoteConfigVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String userCode;
	private String userType;
	private String cltCode;
	private String cont;
	private String quoUsr;
	/**
	 * Kept as text so any value from the sender can be stored; only getQuoteConfigQuoRef turns it
	 * into a number.
	 */
	private String quoteConfigQuoRef;
	private String quoteConfigRateCode;
	private String quoteConfigBs;
	private BigDecimal quoteConfigLot;
	/**
	 * A nullable Boolean, so an unset flag reads as null and unboxing it throws a
	 * NullPointerException.
	 */
	private Boolean quoteConfigIsNew;
	private BigDecimal quoteConfigRateAdjAmt;
	private BigDecimal quoteConfigRateAdjSpd;
	private String quoteConfigStatus;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(final String userCode) {
		this.userCode = userCode;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(final String userType) {
		this.userType = userType;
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

	public String getQuoUsr() {
		return quoUsr;
	}

	public void setQuoUsr(final String quoUsr) {
		this.quoUsr = quoUsr;
	}

	public Long getQuoteConfigQuoRef() {
		// Accepts only one or more ASCII digits. "123" gives 123, while null, "-5" and "12a" give
		// null. A digit string beyond Long.MAX_VALUE, such as twenty nines, still matches the
		// pattern and makes Long.valueOf throw NumberFormatException.
		return quoteConfigQuoRef == null || !quoteConfigQuoRef.matches("\\d+") ? null : Long.valueOf(quoteConfigQuoRef);
	}

	public void setQuoteConfigQuoRef(final String quoteConfigQuoRef) {
		this.quoteConfigQuoRef = quoteConfigQuoRef;
	}

	public String getQuoteConfigRateCode() {
		return quoteConfigRateCode;
	}

	public void setQuoteConfigRateCode(final String quoteConfigRateCode) {
		this.quoteConfigRateCode = quoteConfigRateCode;
	}

	public String getQuoteConfigBs() {
		return quoteConfigBs;
	}

	public void setQuoteConfigBs(final String quoteConfigBs) {
		this.quoteConfigBs = quoteConfigBs;
	}

	public BigDecimal getQuoteConfigLot() {
		return quoteConfigLot;
	}

	public void setQuoteConfigLot(final BigDecimal quoteConfigLot) {
		this.quoteConfigLot = quoteConfigLot;
	}

	public Boolean getQuoteConfigIsNew() {
		return quoteConfigIsNew;
	}

	public void setQuoteConfigIsNew(final Boolean quoteConfigIsNew) {
		this.quoteConfigIsNew = quoteConfigIsNew;
	}

	public BigDecimal getQuoteConfigRateAdjAmt() {
		return quoteConfigRateAdjAmt;
	}

	public void setQuoteConfigRateAdjAmt(final BigDecimal quoteConfigRateAdjAmt) {
		this.quoteConfigRateAdjAmt = quoteConfigRateAdjAmt;
	}

	public BigDecimal getQuoteConfigRateAdjSpd() {
		return quoteConfigRateAdjSpd;
	}

	public void setQuoteConfigRateAdjSpd(final BigDecimal quoteConfigRateAdjSpd) {
		this.quoteConfigRateAdjSpd = quoteConfigRateAdjSpd;
	}

	public String getQuoteConfigStatus() {
		return quoteConfigStatus;
	}

	public void setQuoteConfigStatus(final String quoteConfigStatus) {
		this.quoteConfigStatus = quoteConfigStatus;
	}
}
