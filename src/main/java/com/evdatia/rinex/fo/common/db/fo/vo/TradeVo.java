/*
 * Holds one trade row as a mutable JavaBean: a private field per column and a plain getter and
 * setter for each. There is no validation, no default and no computed value, and every field
 * starts null, including the Boolean flags and the Long, Short and BigDecimal numbers. Fields with
 * acc and base prefixes come in parallel sets. The class never derives one set from the other or
 * applies any conversion rate; whoever fills the object sets each value. Many fields share name
 * and type with OpenPositionVo, so those values copy across without conversion.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A trade (deal) of a client. */
public class TradeVo implements Serializable {

	/**
	 * Stays 1 when the field list changes, and Java serialization then matches fields by name. A
	 * renamed field reads back as null, and a changed field type makes the read fail.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ref, boRef, orderRef and closePosRef are Long objects; compare them with equals, because ==
	 * on two Long objects compares identity and can be false for equal values.
	 */
	private Long ref;
	private Long boRef;
	/**
	 * stpRef and extRef are text, unlike the Long ref fields, and accept any string, including an
	 * empty one, which stays distinct from null.
	 */
	private String stpRef;
	private String extRef;
	/**
	 * dt, valDt, entryDt, execDt, cnlTime, lastUdt and expiryDt are shared mutable Dates. Each
	 * setter keeps the caller's instance and each getter hands that same instance out, so changing
	 * it changes this trade.
	 */
	private Date dt;
	private Date valDt;
	private Date entryDt;
	private Date execDt;
	private String coCode;
	private String cltCode;
	private String aeCode;
	private String cont;
	private String bs;
	/**
	 * lot and execLot are separate values; setting one never changes the other, and no check
	 * compares them.
	 */
	private BigDecimal lot;
	private BigDecimal execLot;
	/**
	 * The six pce fields are independent BigDecimal values, and none is derived from another here.
	 * BigDecimal.equals treats 1.10 and 1.1 as different because their scales differ, so use
	 * compareTo to test for equal values.
	 */
	private BigDecimal pce;
	private BigDecimal pcePip;
	private BigDecimal pceReq;
	private BigDecimal pceVar;
	private BigDecimal pceSrv;
	private BigDecimal pceOrg;
	/**
	 * convMtd is free text stored as given; nothing here applies it to convRate, accConvRate or
	 * baseConvRate.
	 */
	private String convMtd;
	private BigDecimal convRate;
	private BigDecimal accConvRate;
	private BigDecimal baseConvRate;
	/**
	 * Setting accCcy or baseCcy does not rescale any stored amount; amounts and currencies change
	 * only through their own setters.
	 */
	private String accCcy;
	/**
	 * accComm, accPipComm, accCgseFee and accSdy each have a base counterpart with the same
	 * suffix. For example, setting accComm to 12.50 while accConvRate is 0.8 leaves baseComm
	 * untouched, still null or holding its old value.
	 */
	private BigDecimal accComm;
	private BigDecimal accPipComm;
	private BigDecimal accCgseFee;
	private BigDecimal accSdy;
	private String baseCcy;
	private BigDecimal baseComm;
	private BigDecimal basePipComm;
	private BigDecimal baseCgseFee;
	private BigDecimal baseSdy;
	private String analyCode;
	private Long orderRef;
	/**
	 * orderGapHit is a Boolean wrapper and may be null as well as true or false.
	 */
	private Boolean orderGapHit;
	private Long closePosRef;
	/**
	 * The is-prefixed flags are Boolean wrappers with three states. if (vo.getIsActive()) throws
	 * NullPointerException when the flag is null, so use Boolean.TRUE.equals(vo.getIsActive()) to
	 * treat null as false.
	 */
	private Boolean isActive;
	private Boolean isNew;
	private Boolean isPartial;
	private Boolean isNoFix;
	private Boolean isNoPip;
	private Boolean isNoCreditChk;
	private Boolean isExdTlmt;
	private Boolean isHedged;
	private Boolean isProcessed;
	/**
	 * isProcessed and isBoProcessed are separate flags; setting one leaves the other as it was.
	 */
	private Boolean isBoProcessed;
	/**
	 * The user fields are strings stored as given. Setting cnlUsr does not set cnlTime, so callers
	 * that need both must set both.
	 */
	private String crtUsr;
	private String cnlUsr;
	private Date cnlTime;
	private String appUsr;
	private String quoUsr;
	private String quoRef;
	/**
	 * intIp and extIp are plain text with no format check, so any string, including an empty one,
	 * is accepted.
	 */
	private String intIp;
	private String extIp;
	private String apnCode;
	private String inMtd;
	private String teCode;
	/**
	 * rtnCode is a Short wrapper: null until set, limited to -32768 to 32767, and unboxing it
	 * while null throws NullPointerException.
	 */
	private Short rtnCode;
	/**
	 * status is free text; the class enforces no set of allowed values.
	 */
	private String status;
	private Date lastUdt;
	private String lastUdtUsr;
	/**
	 * mt4Ref is a Long like ref but is set on its own; nothing here keeps the two related.
	 */
	private Long mt4Ref;
	private Date expiryDt;
	private String cp;
	/**
	 * duration is text, not a number or time type, so no unit or range is checked when it is set.
	 */
	private String duration;
	private BigDecimal payoutLevel;
	/**
	 * accPlAmt and basePlAmt keep their values when lot, pce or any rate is changed later; the
	 * caller must set them again.
	 */
	private BigDecimal accPlAmt;
	private BigDecimal basePlAmt;
	private Short staMode;

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
	}

	public Long getBoRef() {
		return boRef;
	}

	public void setBoRef(final Long boRef) {
		this.boRef = boRef;
	}

	public String getStpRef() {
		return stpRef;
	}

	public void setStpRef(final String stpRef) {
		this.stpRef = stpRef;
	}

	public String getExtRef() {
		return extRef;
	}

	public void setExtRef(final String extRef) {
		this.extRef = extRef;
	}

	public Date getDt() {
		return dt;
	}

	/**
	 * Unlike the BigDecimal setters, this one keeps a mutable object, so a later setTime on the
	 * caller's Date changes the value this trade returns.
	 */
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

	/**
	 * Stores the reference as given, including null or a negative value. BigDecimal is immutable,
	 * so sharing it with the caller cannot change this trade later.
	 */
	public void setLot(final BigDecimal lot) {
		this.lot = lot;
	}

	public BigDecimal getExecLot() {
		return execLot;
	}

	public void setExecLot(final BigDecimal execLot) {
		this.execLot = execLot;
	}

	public BigDecimal getPce() {
		return pce;
	}

	public void setPce(final BigDecimal pce) {
		this.pce = pce;
	}

	public BigDecimal getPcePip() {
		return pcePip;
	}

	public void setPcePip(final BigDecimal pcePip) {
		this.pcePip = pcePip;
	}

	public BigDecimal getPceReq() {
		return pceReq;
	}

	public void setPceReq(final BigDecimal pceReq) {
		this.pceReq = pceReq;
	}

	public BigDecimal getPceVar() {
		return pceVar;
	}

	public void setPceVar(final BigDecimal pceVar) {
		this.pceVar = pceVar;
	}

	public BigDecimal getPceSrv() {
		return pceSrv;
	}

	public void setPceSrv(final BigDecimal pceSrv) {
		this.pceSrv = pceSrv;
	}

	public BigDecimal getPceOrg() {
		return pceOrg;
	}

	public void setPceOrg(final BigDecimal pceOrg) {
		this.pceOrg = pceOrg;
	}

	public String getConvMtd() {
		return convMtd;
	}

	public void setConvMtd(final String convMtd) {
		this.convMtd = convMtd;
	}

	public BigDecimal getConvRate() {
		return convRate;
	}

	public void setConvRate(final BigDecimal convRate) {
		this.convRate = convRate;
	}

	public BigDecimal getAccConvRate() {
		return accConvRate;
	}

	public void setAccConvRate(final BigDecimal accConvRate) {
		this.accConvRate = accConvRate;
	}

	public BigDecimal getBaseConvRate() {
		return baseConvRate;
	}

	public void setBaseConvRate(final BigDecimal baseConvRate) {
		this.baseConvRate = baseConvRate;
	}

	public String getAccCcy() {
		return accCcy;
	}

	public void setAccCcy(final String accCcy) {
		this.accCcy = accCcy;
	}

	public BigDecimal getAccComm() {
		return accComm;
	}

	public void setAccComm(final BigDecimal accComm) {
		this.accComm = accComm;
	}

	public BigDecimal getAccPipComm() {
		return accPipComm;
	}

	public void setAccPipComm(final BigDecimal accPipComm) {
		this.accPipComm = accPipComm;
	}

	public BigDecimal getAccCgseFee() {
		return accCgseFee;
	}

	public void setAccCgseFee(final BigDecimal accCgseFee) {
		this.accCgseFee = accCgseFee;
	}

	public BigDecimal getAccSdy() {
		return accSdy;
	}

	public void setAccSdy(final BigDecimal accSdy) {
		this.accSdy = accSdy;
	}

	public String getBaseCcy() {
		return baseCcy;
	}

	public void setBaseCcy(final String baseCcy) {
		this.baseCcy = baseCcy;
	}

	public BigDecimal getBaseComm() {
		return baseComm;
	}

	public void setBaseComm(final BigDecimal baseComm) {
		this.baseComm = baseComm;
	}

	public BigDecimal getBasePipComm() {
		return basePipComm;
	}

	public void setBasePipComm(final BigDecimal basePipComm) {
		this.basePipComm = basePipComm;
	}

	public BigDecimal getBaseCgseFee() {
		return baseCgseFee;
	}

	public void setBaseCgseFee(final BigDecimal baseCgseFee) {
		this.baseCgseFee = baseCgseFee;
	}

	public BigDecimal getBaseSdy() {
		return baseSdy;
	}

	public void setBaseSdy(final BigDecimal baseSdy) {
		this.baseSdy = baseSdy;
	}

	public String getAnalyCode() {
		return analyCode;
	}

	public void setAnalyCode(final String analyCode) {
		this.analyCode = analyCode;
	}

	public Long getOrderRef() {
		return orderRef;
	}

	public void setOrderRef(final Long orderRef) {
		this.orderRef = orderRef;
	}

	public Boolean getOrderGapHit() {
		return orderGapHit;
	}

	public void setOrderGapHit(final Boolean orderGapHit) {
		this.orderGapHit = orderGapHit;
	}

	public Long getClosePosRef() {
		return closePosRef;
	}

	public void setClosePosRef(final Long closePosRef) {
		this.closePosRef = closePosRef;
	}

	/**
	 * Returns the wrapper as stored, so callers see null rather than false when the flag was never
	 * set.
	 */
	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(final Boolean isNew) {
		this.isNew = isNew;
	}

	public Boolean getIsPartial() {
		return isPartial;
	}

	public void setIsPartial(final Boolean isPartial) {
		this.isPartial = isPartial;
	}

	public Boolean getIsNoFix() {
		return isNoFix;
	}

	public void setIsNoFix(final Boolean isNoFix) {
		this.isNoFix = isNoFix;
	}

	public Boolean getIsNoPip() {
		return isNoPip;
	}

	public void setIsNoPip(final Boolean isNoPip) {
		this.isNoPip = isNoPip;
	}

	public Boolean getIsNoCreditChk() {
		return isNoCreditChk;
	}

	public void setIsNoCreditChk(final Boolean isNoCreditChk) {
		this.isNoCreditChk = isNoCreditChk;
	}

	public Boolean getIsExdTlmt() {
		return isExdTlmt;
	}

	public void setIsExdTlmt(final Boolean isExdTlmt) {
		this.isExdTlmt = isExdTlmt;
	}

	public Boolean getIsHedged() {
		return isHedged;
	}

	public void setIsHedged(final Boolean isHedged) {
		this.isHedged = isHedged;
	}

	public Boolean getIsProcessed() {
		return isProcessed;
	}

	public void setIsProcessed(final Boolean isProcessed) {
		this.isProcessed = isProcessed;
	}

	public Boolean getIsBoProcessed() {
		return isBoProcessed;
	}

	public void setIsBoProcessed(final Boolean isBoProcessed) {
		this.isBoProcessed = isBoProcessed;
	}

	public String getCrtUsr() {
		return crtUsr;
	}

	public void setCrtUsr(final String crtUsr) {
		this.crtUsr = crtUsr;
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

	public String getAppUsr() {
		return appUsr;
	}

	public void setAppUsr(final String appUsr) {
		this.appUsr = appUsr;
	}

	public String getQuoUsr() {
		return quoUsr;
	}

	public void setQuoUsr(final String quoUsr) {
		this.quoUsr = quoUsr;
	}

	public String getQuoRef() {
		return quoRef;
	}

	public void setQuoRef(final String quoRef) {
		this.quoRef = quoRef;
	}

	public String getIntIp() {
		return intIp;
	}

	public void setIntIp(final String intIp) {
		this.intIp = intIp;
	}

	public String getExtIp() {
		return extIp;
	}

	public void setExtIp(final String extIp) {
		this.extIp = extIp;
	}

	public String getApnCode() {
		return apnCode;
	}

	public void setApnCode(final String apnCode) {
		this.apnCode = apnCode;
	}

	public String getInMtd() {
		return inMtd;
	}

	public void setInMtd(final String inMtd) {
		this.inMtd = inMtd;
	}

	public String getTeCode() {
		return teCode;
	}

	public void setTeCode(final String teCode) {
		this.teCode = teCode;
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

	public Long getMt4Ref() {
		return mt4Ref;
	}

	public void setMt4Ref(final Long mt4Ref) {
		this.mt4Ref = mt4Ref;
	}

	public Date getExpiryDt() {
		return expiryDt;
	}

	public void setExpiryDt(final Date expiryDt) {
		this.expiryDt = expiryDt;
	}

	public String getCp() {
		return cp;
	}

	public void setCp(final String cp) {
		this.cp = cp;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(final String duration) {
		this.duration = duration;
	}

	public BigDecimal getPayoutLevel() {
		return payoutLevel;
	}

	public void setPayoutLevel(final BigDecimal payoutLevel) {
		this.payoutLevel = payoutLevel;
	}

	public BigDecimal getAccPlAmt() {
		return accPlAmt;
	}

	public void setAccPlAmt(final BigDecimal accPlAmt) {
		this.accPlAmt = accPlAmt;
	}

	public BigDecimal getBasePlAmt() {
		return basePlAmt;
	}

	public void setBasePlAmt(final BigDecimal basePlAmt) {
		this.basePlAmt = basePlAmt;
	}

	public Short getStaMode() {
		return staMode;
	}

	public void setStaMode(final Short staMode) {
		this.staMode = staMode;
	}
}
