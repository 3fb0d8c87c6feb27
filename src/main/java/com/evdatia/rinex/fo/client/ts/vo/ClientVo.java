/*
 * Holds one client's account fields as a serializable bean of getters and setters. Identity rests
 * on the client code alone, and compareTo, equals and hashCode all read it through String.valueOf.
 * Sorted and hashed collections therefore agree on which objects are the same client, and no other
 * field, such as the name or credit limit, affects that.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A client of the company: name, AE, spread code, credit, rate permissions, and whether its positions are closed first-in first-out (no position lock). */
public class ClientVo implements Serializable, Comparable<ClientVo> {

	private static final long serialVersionUID = 1L;

	/**
	 * The identity key. Changing it on an object already held in a HashSet or HashMap leaves the
	 * entry filed under the old hash, so lookups by the new code miss it.
	 */
	private String cltCode;
	/**
	 * Boxed, so it has three states; it is null until set, and callers that unbox it must handle
	 * null.
	 */
	private Boolean noPosLock;
	private String name;
	private String aeCode;
	private String userType;
	private boolean etrade;
	private String ccy;
	private String crCcy;
	private BigDecimal crLmtAmt;
	private String spdCode;
	private String marCode;
	/**
	 * Both rate permissions are boxed Longs and stay null until set.
	 */
	private Long rateViewable;
	private Long rateTradeable;
	private String bankBenName;

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public Boolean getNoPosLock() {
		return noPosLock;
	}

	public void setNoPosLock(final Boolean noPosLock) {
		this.noPosLock = noPosLock;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getAeCode() {
		return aeCode;
	}

	public void setAeCode(final String aeCode) {
		this.aeCode = aeCode;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(final String userType) {
		this.userType = userType;
	}

	public boolean isEtrade() {
		return etrade;
	}

	public void setEtrade(final boolean etrade) {
		this.etrade = etrade;
	}

	/** The margin code the client's margins are taken under. */
	public String getMarCode() {
		return marCode;
	}

	public void setMarCode(final String marCode) {
		this.marCode = marCode;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(final String ccy) {
		this.ccy = ccy;
	}

	public String getCrCcy() {
		return crCcy;
	}

	public void setCrCcy(final String crCcy) {
		this.crCcy = crCcy;
	}

	public BigDecimal getCrLmtAmt() {
		return crLmtAmt;
	}

	public void setCrLmtAmt(final BigDecimal crLmtAmt) {
		this.crLmtAmt = crLmtAmt;
	}

	public String getSpdCode() {
		return spdCode;
	}

	public void setSpdCode(final String spdCode) {
		this.spdCode = spdCode;
	}

	public Long getRateViewable() {
		return rateViewable;
	}

	public void setRateViewable(final Long rateViewable) {
		this.rateViewable = rateViewable;
	}

	public Long getRateTradeable() {
		return rateTradeable;
	}

	public void setRateTradeable(final Long rateTradeable) {
		this.rateTradeable = rateTradeable;
	}

	public String getBankBenName() {
		return bankBenName;
	}

	public void setBankBenName(final String bankBenName) {
		this.bankBenName = bankBenName;
	}

	/**
	 * String.valueOf makes a null code compare as the text "null" rather than throw. For example,
	 * codes "C100" and null order as "C100" against "null", so the null one sorts after it. A null
	 * other still throws.
	 */
	public int compareTo(final ClientVo other) {
		return String.valueOf(cltCode).compareTo(String.valueOf(other.cltCode));
	}

	/** Whether the client may place good-till-cancelled orders. */
	private Boolean orderGtc;

	public Boolean getOrderGtc() {
		return orderGtc;
	}

	public void setOrderGtc(final Boolean orderGtc) {
		this.orderGtc = orderGtc;
	}

	/** The client's phone numbers: mobile, home and office. */
	private String mobileNo;

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(final String mobileNo) {
		this.mobileNo = mobileNo;
	}

	private String homeNo;

	public String getHomeNo() {
		return homeNo;
	}

	public void setHomeNo(final String homeNo) {
		this.homeNo = homeNo;
	}

	private String officeNo;

	public String getOfficeNo() {
		return officeNo;
	}

	public void setOfficeNo(final String officeNo) {
		this.officeNo = officeNo;
	}

	/** The client's bank: where it is (HONGKONG, CHINA, NEW_ZEALAND, TAIWAN, OVERSEAS), its names and the account number. */
	private String bankLoc;

	public String getBankLoc() {
		return bankLoc;
	}

	public void setBankLoc(final String bankLoc) {
		this.bankLoc = bankLoc;
	}

	private String bankNameEn;

	public String getBankNameEn() {
		return bankNameEn;
	}

	public void setBankNameEn(final String bankNameEn) {
		this.bankNameEn = bankNameEn;
	}

	private String bankNameCh;

	public String getBankNameCh() {
		return bankNameCh;
	}

	public void setBankNameCh(final String bankNameCh) {
		this.bankNameCh = bankNameCh;
	}

	private String bankAccNo;

	public String getBankAccNo() {
		return bankAccNo;
	}

	public void setBankAccNo(final String bankAccNo) {
		this.bankAccNo = bankAccNo;
	}

	/**
	 * Boxed, so it stays null until set.
	 */
	private Short tcat;

	public Short getTcat() {
		return tcat;
	}

	public void setTcat(final Short tcat) {
		this.tcat = tcat;
	}

	/** Two clients are the same client when their codes are. */
	@Override
	public boolean equals(final Object other) {
		// Any two ClientVo objects with equal codes are equal, whatever their other fields hold.
		// instanceof makes a null argument unequal. Two clients with null codes are equal, and a
		// null code also equals a code that is literally "null".
		return other instanceof ClientVo && String.valueOf(cltCode).equals(String.valueOf(((ClientVo) other).cltCode));
	}

	@Override
	public int hashCode() {
		// Hashes the same String.valueOf text that equals compares, so equal clients always share
		// a hash.
		return String.valueOf(cltCode).hashCode();
	}
}
