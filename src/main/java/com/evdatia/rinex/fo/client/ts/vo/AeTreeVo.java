package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;

/** A link of the account-executive tree: a parent AE and one of its direct child AEs. */
public class AeTreeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One parent-to-child link only; a tree deeper than one level is held as several of these
	 * links.
	 */
	private String pntAeCode;
	private String cldAeCode;

	public String getPntAeCode() {
		return pntAeCode;
	}

	public void setPntAeCode(final String pntAeCode) {
		this.pntAeCode = pntAeCode;
	}

	public String getCldAeCode() {
		return cldAeCode;
	}

	public void setCldAeCode(final String cldAeCode) {
		this.cldAeCode = cldAeCode;
	}
}
