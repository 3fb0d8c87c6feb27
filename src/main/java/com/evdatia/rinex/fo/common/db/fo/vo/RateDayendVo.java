/*
 * Holds one day-end rate row as a mutable JavaBean, with a getter and setter per field and no
 * logic. tradeDt, valDt and nvalDt are Strings, unlike the Date fields of OpenPositionVo and
 * TradeVo, so no parsing or format check happens when they are set. Sorting them as text gives
 * date order only if every caller uses the same fixed-width format. clsBid and clsAsk are separate
 * BigDecimal values, each set on its own.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** The day-end rate of a rate code on a trade date. */
public class RateDayendVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String rateCode;
	private String tradeDt;
	private String valDt;
	private String nvalDt;
	private BigDecimal clsBid;
	private BigDecimal clsAsk;
	/**
	 * isActive is a Boolean wrapper that starts null. Test it with
	 * Boolean.TRUE.equals(vo.getIsActive()), which reads null as false; unboxing it directly
	 * throws NullPointerException on null.
	 */
	private Boolean isActive;
	private String status;
	private Date lastUdt;
	private String lastUdtUsr;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(final String rateCode) {
		this.rateCode = rateCode;
	}

	public String getTradeDt() {
		return tradeDt;
	}

	public void setTradeDt(final String tradeDt) {
		this.tradeDt = tradeDt;
	}

	public String getValDt() {
		return valDt;
	}

	public void setValDt(final String valDt) {
		this.valDt = valDt;
	}

	public String getNvalDt() {
		return nvalDt;
	}

	public void setNvalDt(final String nvalDt) {
		this.nvalDt = nvalDt;
	}

	public BigDecimal getClsBid() {
		return clsBid;
	}

	public void setClsBid(final BigDecimal clsBid) {
		this.clsBid = clsBid;
	}

	public BigDecimal getClsAsk() {
		return clsAsk;
	}

	public void setClsAsk(final BigDecimal clsAsk) {
		this.clsAsk = clsAsk;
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
