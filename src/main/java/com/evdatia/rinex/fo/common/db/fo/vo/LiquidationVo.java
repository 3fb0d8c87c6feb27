/*
 * Holds one liquidation record as a serializable bean of 45 private fields, each with a getter and
 * setter that assign or return it directly. Amounts come in parallel sets, one plain, one prefixed
 * acc and one prefixed base, each with its own currency field and its own rate and method string.
 * The bean never converts between them, so whoever fills it computes every amount and stores the
 * matching rate, and readers get back exactly what was stored. The open dates sit beside dt, valDt
 * and entryDt in the same object, each set on its own.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A liquidation: an open position closed by a trade. */
public class LiquidationVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The buy and sell references are separate fields, and setting one never fills the other, so a
	 * reader sees null on any side that was not set.
	 */
	private Long refBuy;
	private Long refSell;
	/**
	 * Like refBuy and refSell, these are null until assigned; the bean does not check that the
	 * boRef pair agrees with the ref pair.
	 */
	private Long boRefBuy;
	private Long boRefSell;
	private Date dt;
	private Date valDt;
	private Date entryDt;
	private String coCode;
	private String cltCode;
	private String aeCode;
	private String cont;
	/**
	 * A free string with no fixed set of values enforced here. Code that branches on it compares
	 * strings, and calling bs.equals on a null value throws.
	 */
	private String bs;
	/**
	 * lot and the price fields keep the scale the caller gave. For example, a price set as 1.23450
	 * keeps five decimals and is unequal under BigDecimal.equals to 1.2345, though compareTo
	 * returns 0.
	 */
	private BigDecimal lot;
	private BigDecimal pceBuy;
	private BigDecimal pceSell;
	/**
	 * The pip variants are separate stored values and are not derived from pceBuy or pceSell on
	 * read, so changing a price leaves its pip field as it was.
	 */
	private BigDecimal pceBuyPip;
	private BigDecimal pceSellPip;
	private String contCcy;
	private BigDecimal contAmt;
	private String plCcy;
	/**
	 * plAmt, accPlAmt and basePlAmt are stored independently beside plCcy, accCcy and baseCcy, and
	 * updating one amount leaves the others unchanged.
	 */
	private BigDecimal plAmt;
	private String accCcy;
	private BigDecimal accPlAmt;
	private BigDecimal accComm;
	private BigDecimal accPipComm;
	/**
	 * Each conversion rate is paired with a method string (convMtd, accConvMtd, baseConvMtd). The
	 * bean stores each pair but never applies a rate.
	 */
	private BigDecimal convRate;
	private String convMtd;
	private BigDecimal accConvRate;
	private String accConvMtd;
	private BigDecimal baseConvRate;
	private String baseConvMtd;
	private String baseCcy;
	private BigDecimal basePlAmt;
	private BigDecimal baseComm;
	private BigDecimal basePipComm;
	private Boolean isActive;
	private String crtUsr;
	/**
	 * These Dates, like every Date here, are returned as the stored mutable objects, so copying a
	 * bean field by field shares the same Date instances between the copies.
	 */
	private Date openDt;
	private Date openEntryDt;
	private Date openExecDt;
	private Date lastUdt;
	private String lastUdtUsr;
	private String cp;
	/**
	 * Kept as given, with no range checked here.
	 */
	private BigDecimal payoutLevel;
	/**
	 * A Short wrapper; unboxing it while it is null throws NullPointerException.
	 */
	private Short staMode;

	public Long getRefBuy() {
		return refBuy;
	}

	public void setRefBuy(final Long refBuy) {
		this.refBuy = refBuy;
	}

	public Long getRefSell() {
		return refSell;
	}

	public void setRefSell(final Long refSell) {
		this.refSell = refSell;
	}

	public Long getBoRefBuy() {
		return boRefBuy;
	}

	public void setBoRefBuy(final Long boRefBuy) {
		this.boRefBuy = boRefBuy;
	}

	public Long getBoRefSell() {
		return boRefSell;
	}

	public void setBoRefSell(final Long boRefSell) {
		this.boRefSell = boRefSell;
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

	public void setLot(final BigDecimal lot) {
		this.lot = lot;
	}

	public BigDecimal getPceBuy() {
		return pceBuy;
	}

	public void setPceBuy(final BigDecimal pceBuy) {
		this.pceBuy = pceBuy;
	}

	public BigDecimal getPceSell() {
		return pceSell;
	}

	public void setPceSell(final BigDecimal pceSell) {
		this.pceSell = pceSell;
	}

	public BigDecimal getPceBuyPip() {
		return pceBuyPip;
	}

	public void setPceBuyPip(final BigDecimal pceBuyPip) {
		this.pceBuyPip = pceBuyPip;
	}

	public BigDecimal getPceSellPip() {
		return pceSellPip;
	}

	public void setPceSellPip(final BigDecimal pceSellPip) {
		this.pceSellPip = pceSellPip;
	}

	public String getContCcy() {
		return contCcy;
	}

	public void setContCcy(final String contCcy) {
		this.contCcy = contCcy;
	}

	public BigDecimal getContAmt() {
		return contAmt;
	}

	public void setContAmt(final BigDecimal contAmt) {
		this.contAmt = contAmt;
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

	public BigDecimal getConvRate() {
		return convRate;
	}

	public void setConvRate(final BigDecimal convRate) {
		this.convRate = convRate;
	}

	public String getConvMtd() {
		return convMtd;
	}

	public void setConvMtd(final String convMtd) {
		this.convMtd = convMtd;
	}

	public BigDecimal getAccConvRate() {
		return accConvRate;
	}

	public void setAccConvRate(final BigDecimal accConvRate) {
		this.accConvRate = accConvRate;
	}

	public String getAccConvMtd() {
		return accConvMtd;
	}

	public void setAccConvMtd(final String accConvMtd) {
		this.accConvMtd = accConvMtd;
	}

	public BigDecimal getBaseConvRate() {
		return baseConvRate;
	}

	public void setBaseConvRate(final BigDecimal baseConvRate) {
		this.baseConvRate = baseConvRate;
	}

	public String getBaseConvMtd() {
		return baseConvMtd;
	}

	public void setBaseConvMtd(final String baseConvMtd) {
		this.baseConvMtd = baseConvMtd;
	}

	public String getBaseCcy() {
		return baseCcy;
	}

	public void setBaseCcy(final String baseCcy) {
		this.baseCcy = baseCcy;
	}

	public BigDecimal getBasePlAmt() {
		return basePlAmt;
	}

	public void setBasePlAmt(final BigDecimal basePlAmt) {
		this.basePlAmt = basePlAmt;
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

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}

	public String getCrtUsr() {
		return crtUsr;
	}

	public void setCrtUsr(final String crtUsr) {
		this.crtUsr = crtUsr;
	}

	public Date getOpenDt() {
		return openDt;
	}

	public void setOpenDt(final Date openDt) {
		this.openDt = openDt;
	}

	public Date getOpenEntryDt() {
		return openEntryDt;
	}

	public void setOpenEntryDt(final Date openEntryDt) {
		this.openEntryDt = openEntryDt;
	}

	public Date getOpenExecDt() {
		return openExecDt;
	}

	public void setOpenExecDt(final Date openExecDt) {
		this.openExecDt = openExecDt;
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
