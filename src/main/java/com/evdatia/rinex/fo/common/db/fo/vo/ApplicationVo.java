/*
 * A serializable bean for an application entry of a company: its code, a description, a version
 * string, and enable and mobile flags, with plain getters and setters.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;

/** An application (request form) of a client. */
public class ApplicationVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String apnCode;
	private String desp;
	/**
	 * Kept as a plain string, so it is never parsed or compared as a number here.
	 */
	private String version;
	/**
	 * enable and mobile are Boolean wrappers, so each may be null as well as true or false.
	 */
	private Boolean enable;
	private Boolean mobile;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getApnCode() {
		return apnCode;
	}

	public void setApnCode(final String apnCode) {
		this.apnCode = apnCode;
	}

	public String getDesp() {
		return desp;
	}

	public void setDesp(final String desp) {
		this.desp = desp;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(final Boolean enable) {
		this.enable = enable;
	}

	public Boolean getMobile() {
		return mobile;
	}

	public void setMobile(final Boolean mobile) {
		this.mobile = mobile;
	}
}
