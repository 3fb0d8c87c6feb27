/*
 * Holds one rate setting row for a rate code as a mutable JavaBean, with a getter and setter per
 * field and no logic. dps, spdAdjAmt and rateAdjAmt are Short wrappers, so they start null and
 * hold only -32768 to 32767. Unboxing any of them while null throws NullPointerException.
 * isUpload, uploadPrdCode and uploadLot are stored independently, so setting isUpload to false
 * leaves the other two as they were.
 */
package com.evdatia.rinex.fo.common.db.fo.vo.ext;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A CGSE (exchange) rate setting of a contract. */
public class CgseRateRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String rateCode;
	private Short dps;
	private Short spdAdjAmt;
	private Short rateAdjAmt;
	private String uploadPrdCode;
	private BigDecimal uploadLot;
	/**
	 * isUpload has three states: null, true and false. Boolean.TRUE.equals(getIsUpload()) treats
	 * null as false without unboxing.
	 */
	private Boolean isUpload;
	/**
	 * The setter keeps the caller's Date instance rather than a copy, so changes to that object
	 * show here.
	 */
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

	public Short getDps() {
		return dps;
	}

	public void setDps(final Short dps) {
		this.dps = dps;
	}

	public Short getSpdAdjAmt() {
		return spdAdjAmt;
	}

	public void setSpdAdjAmt(final Short spdAdjAmt) {
		this.spdAdjAmt = spdAdjAmt;
	}

	public Short getRateAdjAmt() {
		return rateAdjAmt;
	}

	public void setRateAdjAmt(final Short rateAdjAmt) {
		this.rateAdjAmt = rateAdjAmt;
	}

	public String getUploadPrdCode() {
		return uploadPrdCode;
	}

	public void setUploadPrdCode(final String uploadPrdCode) {
		this.uploadPrdCode = uploadPrdCode;
	}

	public BigDecimal getUploadLot() {
		return uploadLot;
	}

	public void setUploadLot(final BigDecimal uploadLot) {
		this.uploadLot = uploadLot;
	}

	public Boolean getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(final Boolean isUpload) {
		this.isUpload = isUpload;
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
