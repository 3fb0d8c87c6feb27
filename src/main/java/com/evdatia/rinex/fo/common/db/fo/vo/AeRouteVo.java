/*
 * A serializable bean for one AE route: a company, a start AE code, an end AE code and an
 * inclusion flag, with plain getters and setters.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;

/** A route of the AE tree: an AE whose descendants are taken from another AE. */
public class AeRouteVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String startAeCode;
	private String endAeCode;
	/**
	 * A Boolean wrapper, so besides true and false it can be null when never set.
	 */
	private Boolean isIncluded;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getStartAeCode() {
		return startAeCode;
	}

	public void setStartAeCode(final String startAeCode) {
		this.startAeCode = startAeCode;
	}

	public String getEndAeCode() {
		return endAeCode;
	}

	public void setEndAeCode(final String endAeCode) {
		this.endAeCode = endAeCode;
	}

	public Boolean getIsIncluded() {
		return isIncluded;
	}

	public void setIsIncluded(final Boolean isIncluded) {
		this.isIncluded = isIncluded;
	}
}
