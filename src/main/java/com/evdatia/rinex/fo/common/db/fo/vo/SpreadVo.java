/*
 * Holds one spread setting row as a mutable JavaBean with no logic beyond field access. spdGrp,
 * spdBid, spdAsk, pipsBid and pipsAsk are Short wrappers, so they start null and hold only -32768
 * to 32767. An int narrowed with a cast wraps around; for example, (short) 40000 stores -25536.
 * minLot, maxLot and maxAcceptLot are BigDecimal values, each set on its own, with no ordering
 * check between them.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A spread setting of a spread code and spread group. */
public class SpreadVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String spdCode;
	/**
	 * Unboxing any of these Short fields while null, as in short g = vo.getSpdGrp(), throws
	 * NullPointerException.
	 */
	private Short spdGrp;
	private Short spdBid;
	private Short spdAsk;
	private Short pipsBid;
	private Short pipsAsk;
	/**
	 * comAt is stored as the given text; the class does not restrict it to any set of values.
	 */
	private String comAt;
	private BigDecimal minLot;
	private BigDecimal maxLot;
	private BigDecimal maxAcceptLot;
	private Date lastUdt;
	private String lastUdtUsr;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getSpdCode() {
		return spdCode;
	}

	public void setSpdCode(final String spdCode) {
		this.spdCode = spdCode;
	}

	public Short getSpdGrp() {
		return spdGrp;
	}

	public void setSpdGrp(final Short spdGrp) {
		this.spdGrp = spdGrp;
	}

	public Short getSpdBid() {
		return spdBid;
	}

	public void setSpdBid(final Short spdBid) {
		this.spdBid = spdBid;
	}

	public Short getSpdAsk() {
		return spdAsk;
	}

	public void setSpdAsk(final Short spdAsk) {
		this.spdAsk = spdAsk;
	}

	public Short getPipsBid() {
		return pipsBid;
	}

	public void setPipsBid(final Short pipsBid) {
		this.pipsBid = pipsBid;
	}

	public Short getPipsAsk() {
		return pipsAsk;
	}

	public void setPipsAsk(final Short pipsAsk) {
		this.pipsAsk = pipsAsk;
	}

	public String getComAt() {
		return comAt;
	}

	public void setComAt(final String comAt) {
		this.comAt = comAt;
	}

	public BigDecimal getMinLot() {
		return minLot;
	}

	public void setMinLot(final BigDecimal minLot) {
		this.minLot = minLot;
	}

	public BigDecimal getMaxLot() {
		return maxLot;
	}

	public void setMaxLot(final BigDecimal maxLot) {
		this.maxLot = maxLot;
	}

	public BigDecimal getMaxAcceptLot() {
		return maxAcceptLot;
	}

	public void setMaxAcceptLot(final BigDecimal maxAcceptLot) {
		this.maxAcceptLot = maxAcceptLot;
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
