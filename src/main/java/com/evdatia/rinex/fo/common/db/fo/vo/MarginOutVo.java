/*
 * Holds one margin-out record in a serializable bean of 52 private fields with direct getters and
 * setters. Besides the amount in ccy, it carries a second amount in outCcy with a rate and method
 * string between them. It also holds beneficiary and intermediary bank details as free strings,
 * and a user plus a timestamp for each of six actions: crt, cnl, cfm, app, exe and rej. No method
 * ties these together: the bean does not compute outAmt, stamp a time when a user field is set, or
 * check that status agrees with which action fields are filled.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A margin-out (withdrawal) request of a client. */
public class MarginOutVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * null until assigned; Long rather than long, so an unsaved bean can be told apart from one
	 * with reference zero.
	 */
	private Long ref;
	private Date dt;
	private Date valDt;
	private Date entryDt;
	private Date execDt;
	private String coCode;
	private String cltCode;
	private String aeCode;
	private String ccy;
	/**
	 * amt and freeAmt are independent, and setting one leaves the other untouched; any comparison
	 * between them is done by the code that uses the bean.
	 */
	private BigDecimal amt;
	private BigDecimal freeAmt;
	/**
	 * outAmt is not derived from amt and outConvRate on read. For example, with amt 100 and
	 * outConvRate 7.8, the bean still returns whatever outAmt was last set, or null if none was.
	 */
	private BigDecimal outConvRate;
	private String outConvMtd;
	private String outCcy;
	private BigDecimal outAmt;
	/**
	 * Beneficiary and bank fields are plain strings stored as given, with no format check on
	 * account number, IBAN or SWIFT values; empty strings and nulls are both kept as they are.
	 */
	private String benName;
	private String benBankLoc;
	private String benBankNameEn;
	private String benBankNameCh;
	private String benBankAccNo;
	private String benIban;
	private String benSwift;
	private String intBankName;
	private String intSwift;
	private String country;
	private String district;
	private String city;
	private String branch;
	private String message;
	private String payMtd;
	private String payMtdDtl;
	/**
	 * Each action has a user field and a Date field set separately. Setting cnlUsr alone leaves
	 * cnlTime null, so a reader checks the time field on its own.
	 */
	private String crtUsr;
	private Date crtTime;
	private String cnlUsr;
	private Date cnlTime;
	private String cfmUsr;
	private Date cfmTime;
	private String appUsr;
	private Date appTime;
	private String exeUsr;
	private Date exeTime;
	private String rejUsr;
	private Date rejTime;
	/**
	 * A Boolean wrapper; null is a third state, and unboxing it throws NullPointerException.
	 */
	private Boolean isActive;
	/**
	 * A Short wrapper; unboxing it while it is null throws NullPointerException.
	 */
	private Short rtnCode;
	private String status;
	/**
	 * The mv fields form their own group and are set on their own; nothing copies them from the
	 * bank fields above.
	 */
	private Long mvRef;
	private String mvBank;
	private String mvBankAcc;
	private String mvRemarks;
	/**
	 * Not updated by any setter; callers set it and lastUdtUsr on each change they want recorded.
	 */
	private Date lastUdt;
	private String lastUdtUsr;

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
	}

	public Date getDt() {
		return dt;
	}

	public void setDt(final Date dt) {
		this.dt = dt;
	}

	public Date getValDt() {
		return valDt;
	}

	public void setValDt(final Date valDt) {
		this.valDt = valDt;
	}

	public Date getEntryDt() {
		return entryDt;
	}

	public void setEntryDt(final Date entryDt) {
		this.entryDt = entryDt;
	}

	public Date getExecDt() {
		return execDt;
	}

	public void setExecDt(final Date execDt) {
		this.execDt = execDt;
	}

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

	public BigDecimal getFreeAmt() {
		return freeAmt;
	}

	public void setFreeAmt(final BigDecimal freeAmt) {
		this.freeAmt = freeAmt;
	}

	public BigDecimal getOutConvRate() {
		return outConvRate;
	}

	public void setOutConvRate(final BigDecimal outConvRate) {
		this.outConvRate = outConvRate;
	}

	public String getOutConvMtd() {
		return outConvMtd;
	}

	public void setOutConvMtd(final String outConvMtd) {
		this.outConvMtd = outConvMtd;
	}

	public String getOutCcy() {
		return outCcy;
	}

	public void setOutCcy(final String outCcy) {
		this.outCcy = outCcy;
	}

	public BigDecimal getOutAmt() {
		return outAmt;
	}

	public void setOutAmt(final BigDecimal outAmt) {
		this.outAmt = outAmt;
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

	public String getPayMtd() {
		return payMtd;
	}

	public void setPayMtd(final String payMtd) {
		this.payMtd = payMtd;
	}

	public String getPayMtdDtl() {
		return payMtdDtl;
	}

	public void setPayMtdDtl(final String payMtdDtl) {
		this.payMtdDtl = payMtdDtl;
	}

	public String getCrtUsr() {
		return crtUsr;
	}

	public void setCrtUsr(final String crtUsr) {
		this.crtUsr = crtUsr;
	}

	public Date getCrtTime() {
		return crtTime;
	}

	public void setCrtTime(final Date crtTime) {
		this.crtTime = crtTime;
	}

	public String getCnlUsr() {
		return cnlUsr;
	}

	public void setCnlUsr(final String cnlUsr) {
		this.cnlUsr = cnlUsr;
	}

	public Date getCnlTime() {
		return cnlTime;
	}

	public void setCnlTime(final Date cnlTime) {
		this.cnlTime = cnlTime;
	}

	public String getCfmUsr() {
		return cfmUsr;
	}

	public void setCfmUsr(final String cfmUsr) {
		this.cfmUsr = cfmUsr;
	}

	public Date getCfmTime() {
		return cfmTime;
	}

	public void setCfmTime(final Date cfmTime) {
		this.cfmTime = cfmTime;
	}

	public String getAppUsr() {
		return appUsr;
	}

	public void setAppUsr(final String appUsr) {
		this.appUsr = appUsr;
	}

	public Date getAppTime() {
		return appTime;
	}

	public void setAppTime(final Date appTime) {
		this.appTime = appTime;
	}

	public String getExeUsr() {
		return exeUsr;
	}

	public void setExeUsr(final String exeUsr) {
		this.exeUsr = exeUsr;
	}

	public Date getExeTime() {
		return exeTime;
	}

	public void setExeTime(final Date exeTime) {
		this.exeTime = exeTime;
	}

	public String getRejUsr() {
		return rejUsr;
	}

	public void setRejUsr(final String rejUsr) {
		this.rejUsr = rejUsr;
	}

	public Date getRejTime() {
		return rejTime;
	}

	public void setRejTime(final Date rejTime) {
		this.rejTime = rejTime;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}

	public Short getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(final Short rtnCode) {
		this.rtnCode = rtnCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public Long getMvRef() {
		return mvRef;
	}

	public void setMvRef(final Long mvRef) {
		this.mvRef = mvRef;
	}

	public String getMvBank() {
		return mvBank;
	}

	public void setMvBank(final String mvBank) {
		this.mvBank = mvBank;
	}

	public String getMvBankAcc() {
		return mvBankAcc;
	}

	public void setMvBankAcc(final String mvBankAcc) {
		this.mvBankAcc = mvBankAcc;
	}

	public String getMvRemarks() {
		return mvRemarks;
	}

	public void setMvRemarks(final String mvRemarks) {
		this.mvRemarks = mvRemarks;
	}

	public Date getLastUdt() {
		return lastUdt;
	}

	public void setLastUdt(final Date lastUdt) {
		this.lastUdt = lastUdt;
	}

	public String getLastUdtUsr() {
		return lastUdtUsr;
	}

	public void setLastUdtUsr(final String lastUdtUsr) {
		this.lastUdtUsr = lastUdtUsr;
	}
}
