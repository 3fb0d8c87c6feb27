/*
 * Holds one margin-out request as a mutable bean filled field by field through setters. It keeps
 * the client, the amounts and currency codes, the beneficiary's bank details and location, a
 * free-text message, status and active flag, and two dates. No setter validates or relates one
 * field to another: any field may stay null, and currency codes, names and bank codes are kept
 * exactly as given. Its natural order is by reference alone.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A margin-out request of a client: amount and the beneficiary bank account it is paid to; ordered by reference. */
public class MarginOutVo implements Serializable, Comparable<MarginOutVo> {

	private static final long serialVersionUID = 1L;

	/**
	 * The only field compareTo reads, so it must be set on every request that is sorted.
	 */
	private Long ref;
	private String cltCode;
	/**
	 * ccy and outCcy are independent strings; nothing here checks or converts one against the
	 * other.
	 */
	private String ccy;
	private BigDecimal amt;
	/**
	 * The beneficiary fields are stored as given, with no format check on account number, IBAN or
	 * SWIFT values.
	 */
	private String benName;
	private String benBankLoc;
	private String benBankNameEn;
	private String benBankNameCh;
	private String benBankAccNo;
	private String benIban;
	private String benSwift;
	/**
	 * intBankName and intSwift are a second bank name and SWIFT value kept beside the
	 * beneficiary's, set independently of them.
	 */
	private String intBankName;
	private String intSwift;
	/**
	 * The location fields are free strings with no link to one another or to the bank fields.
	 */
	private String country;
	private String district;
	private String city;
	private String branch;
	private String message;
	private String outCcy;
	private String clientName;
	private String bankBenName;
	/**
	 * Boxed Boolean, so it stays null until set.
	 */
	private Boolean isActive;
	private String status;
	private String aeCode;
	/**
	 * The setters store the caller's Date object itself, so changing that Date later also changes
	 * this request's dt or entryDt.
	 */
	private Date dt;
	private Date entryDt;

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

	public String getCcy() {
		return ccy;
	}

	public void setCcy(final String ccy) {
		this.ccy = ccy;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(final BigDecimal amt) {
		this.amt = amt;
	}

	public String getBenName() {
		return benName;
	}

	public void setBenName(final String benName) {
		this.benName = benName;
	}

	public String getBenBankLoc() {
		return benBankLoc;
	}

	public void setBenBankLoc(final String benBankLoc) {
		this.benBankLoc = benBankLoc;
	}

	public String getBenBankNameEn() {
		return benBankNameEn;
	}

	public void setBenBankNameEn(final String benBankNameEn) {
		this.benBankNameEn = benBankNameEn;
	}

	public String getBenBankNameCh() {
		return benBankNameCh;
	}

	public void setBenBankNameCh(final String benBankNameCh) {
		this.benBankNameCh = benBankNameCh;
	}

	public String getBenBankAccNo() {
		return benBankAccNo;
	}

	public void setBenBankAccNo(final String benBankAccNo) {
		this.benBankAccNo = benBankAccNo;
	}

	public String getBenIban() {
		return benIban;
	}

	public void setBenIban(final String benIban) {
		this.benIban = benIban;
	}

	public String getBenSwift() {
		return benSwift;
	}

	public void setBenSwift(final String benSwift) {
		this.benSwift = benSwift;
	}

	public String getIntBankName() {
		return intBankName;
	}

	public void setIntBankName(final String intBankName) {
		this.intBankName = intBankName;
	}

	public String getIntSwift() {
		return intSwift;
	}

	public void setIntSwift(final String intSwift) {
		this.intSwift = intSwift;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(final String country) {
		this.country = country;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(final String district) {
		this.district = district;
	}

	public String getCity() {
		return city;
	}

	public void setCity(final String city) {
		this.city = city;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(final String branch) {
		this.branch = branch;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public String getOutCcy() {
		return outCcy;
	}

	public void setOutCcy(final String outCcy) {
		this.outCcy = outCcy;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(final String clientName) {
		this.clientName = clientName;
	}

	public String getBankBenName() {
		return bankBenName;
	}

	public void setBankBenName(final String bankBenName) {
		this.bankBenName = bankBenName;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public String getAeCode() {
		return aeCode;
	}

	public void setAeCode(final String aeCode) {
		this.aeCode = aeCode;
	}

	public Date getDt() {
		return dt;
	}

	public void setDt(final Date dt) {
		this.dt = dt;
	}

	public Date getEntryDt() {
		return entryDt;
	}

	public void setEntryDt(final Date entryDt) {
		this.entryDt = entryDt;
	}

	/**
	 * Orders by reference only, e.g. 12 before 40. Two requests with equal references compare as 0
	 * whatever their other fields, so a sorted set keeps just one of them. A null reference on
	 * either side throws NullPointerException.
	 */
	public int compareTo(final MarginOutVo other) {
		return ref.compareTo(other.ref);
	}
}
