/*
 * Holds one open-position row as a mutable JavaBean with the implicit no-argument constructor and
 * a private field per column. Each getter only returns its field and each setter only assigns it,
 * so the class does no validation and computes no values. Every field starts null, including the
 * Long, Short and BigDecimal numbers, so readers must check for null before unboxing or doing
 * arithmetic. Many fields share names and types with TradeVo, and the cut-loss fields match
 * CltCutLossRecord, so values copy between them without conversion.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** An open position of a client with its floating P/L. */
public class OpenPositionVo implements Serializable {

	/**
	 * Fixed at 1 so the serialized form stays readable across builds. Java serialization then
	 * matches fields by name and type. A renamed or removed field reads back as null or is
	 * dropped, and a field whose type changes makes the read fail.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ref, boRef and mt4Ref are Long objects, so compare them with equals. Using == on two Long
	 * objects compares identity and can be false for equal values.
	 */
	private Long ref;
	private Long boRef;
	private String extRef;
	/**
	 * The Date fields are mutable objects shared with the caller. The setter keeps the given
	 * instance and the getter hands the same instance out, so calling setTime on either side
	 * changes this position's value.
	 */
	private Date dt;
	private Date valDt;
	private Date entryDt;
	private Date execDt;
	/**
	 * Code strings are stored exactly as given, with no trimming, case change or check against a
	 * set of allowed values. An empty string and null stay distinct.
	 */
	private String coCode;
	private String cltCode;
	private String clientName;
	private String aeCode;
	private String cont;
	private String bs;
	/**
	 * BigDecimal keeps its scale, so equals treats 1.0 and 1.00 as different while compareTo
	 * returns 0. Use compareTo when testing lot or pce values for equality.
	 */
	private BigDecimal lot;
	private BigDecimal pce;
	private BigDecimal pcePip;
	/**
	 * The buy and sell currency and amount fields are set one by one. Changing buyCcy does not
	 * rescale buyAmt, and neither amount is worked out from lot or pce here.
	 */
	private String buyCcy;
	private String sellCcy;
	private BigDecimal buyAmt;
	private BigDecimal sellAmt;
	/**
	 * fltPce, plAmt and accPlAmt are stored values, not computed ones. Setting fltPce leaves plAmt
	 * and accPlAmt as they were, so a caller that changes one must set the others too.
	 */
	private BigDecimal fltPce;
	private String plCcy;
	private BigDecimal plAmt;
	private String accCcy;
	private BigDecimal accPlAmt;
	private BigDecimal accPipComm;
	private String analyCode;
	/**
	 * cutLossPce and cutLossLot are independent of pce and lot: setting lot does not change
	 * cutLossLot. Each accepts zero, negative or null without a check.
	 */
	private BigDecimal cutLossPce;
	private BigDecimal cutLossLot;
	/**
	 * No setter here touches lastUdt or lastUdtUsr as a side effect; they change only when a
	 * caller sets them explicitly.
	 */
	private Date lastUdt;
	private String lastUdtUsr;
	private BigDecimal accComm;
	private BigDecimal accInt;
	private Long mt4Ref;
	private Date expiryDt;
	private String cp;
	private BigDecimal payoutLevel;
	/**
	 * staMode is a Short wrapper, so it holds only -32768 to 32767. Unboxing it while null, as in
	 * short m = vo.getStaMode(), throws NullPointerException.
	 */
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

	public String getExtRef() {
		return extRef;
	}

	public void setExtRef(final String extRef) {
		this.extRef = extRef;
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

	/** The name of the client, from its client record. */
	public String getClientName() {
		// No lookup happens here: the getter only returns what setClientName stored, or null when
		// it was never set.
		return clientName;
	}

	public void setClientName(final String clientName) {
		this.clientName = clientName;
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
	 * Accepts null and negative values alike. BigDecimal is immutable, so keeping the caller's
	 * reference cannot let a later change on their side alter this position.
	 */
	public void setLot(final BigDecimal lot) {
		this.lot = lot;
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

	public String getBuyCcy() {
		return buyCcy;
	}

	public void setBuyCcy(final String buyCcy) {
		this.buyCcy = buyCcy;
	}

	public String getSellCcy() {
		return sellCcy;
	}

	public void setSellCcy(final String sellCcy) {
		this.sellCcy = sellCcy;
	}

	public BigDecimal getBuyAmt() {
		return buyAmt;
	}

	public void setBuyAmt(final BigDecimal buyAmt) {
		this.buyAmt = buyAmt;
	}

	public BigDecimal getSellAmt() {
		return sellAmt;
	}

	public void setSellAmt(final BigDecimal sellAmt) {
		this.sellAmt = sellAmt;
	}

	public BigDecimal getFltPce() {
		return fltPce;
	}

	public void setFltPce(final BigDecimal fltPce) {
		this.fltPce = fltPce;
	}

	public String getPlCcy() {
		return plCcy;
	}

	public void setPlCcy(final String plCcy) {
		this.plCcy = plCcy;
	}

	public BigDecimal getPlAmt() {
		return plAmt;
	}

	public void setPlAmt(final BigDecimal plAmt) {
		this.plAmt = plAmt;
	}

	public String getAccCcy() {
		return accCcy;
	}

	public void setAccCcy(final String accCcy) {
		this.accCcy = accCcy;
	}

	public BigDecimal getAccPlAmt() {
		return accPlAmt;
	}

	public void setAccPlAmt(final BigDecimal accPlAmt) {
		this.accPlAmt = accPlAmt;
	}

	public BigDecimal getAccPipComm() {
		return accPipComm;
	}

	public void setAccPipComm(final BigDecimal accPipComm) {
		this.accPipComm = accPipComm;
	}

	public String getAnalyCode() {
		return analyCode;
	}

	public void setAnalyCode(final String analyCode) {
		this.analyCode = analyCode;
	}

	public BigDecimal getCutLossPce() {
		return cutLossPce;
	}

	public void setCutLossPce(final BigDecimal cutLossPce) {
		this.cutLossPce = cutLossPce;
	}

	public BigDecimal getCutLossLot() {
		return cutLossLot;
	}

	public void setCutLossLot(final BigDecimal cutLossLot) {
		this.cutLossLot = cutLossLot;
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

	public BigDecimal getAccComm() {
		return accComm;
	}

	public void setAccComm(final BigDecimal accComm) {
		this.accComm = accComm;
	}

	public BigDecimal getAccInt() {
		return accInt;
	}

	public void setAccInt(final BigDecimal accInt) {
		this.accInt = accInt;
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

	public BigDecimal getPayoutLevel() {
		return payoutLevel;
	}

	public void setPayoutLevel(final BigDecimal payoutLevel) {
		this.payoutLevel = payoutLevel;
	}

	public Short getStaMode() {
		return staMode;
	}

	public void setStaMode(final Short staMode) {
		this.staMode = staMode;
	}
}
