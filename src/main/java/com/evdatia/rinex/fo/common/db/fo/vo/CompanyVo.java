/*
 * Carries one company's coCode, numeric id, English and Tc names and a coDataAcsCtrl string as
 * nullable properties with plain getters and setters, serializable with a fixed version id.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;

/** A company (dealing entity) of the system. */
public class CompanyVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	/**
	 * A Short wrapper rather than short, so an unset id stays null instead of 0.
	 */
	private Short coId;
	private String nameEn;
	private String nameTc;
	private String coDataAcsCtrl;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public Short getCoId() {
		return coId;
	}

	public void setCoId(final Short coId) {
		this.coId = coId;
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(final String nameEn) {
		this.nameEn = nameEn;
	}

	public String getNameTc() {
		return nameTc;
	}

	public void setNameTc(final String nameTc) {
		this.nameTc = nameTc;
	}

	public String getCoDataAcsCtrl() {
		return coDataAcsCtrl;
	}

	public void setCoDataAcsCtrl(final String coDataAcsCtrl) {
		this.coDataAcsCtrl = coDataAcsCtrl;
	}
}
