/*
 * A serializable bean that carries the company code, the AE code and the two client codes of a
 * balance transfer, with plain getters and setters and no logic of its own.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;

/** A balance transfer between two clients of an AE. */
public class AeClientBalTransferVo implements Serializable {

	/**
	 * An explicit serial version, so the serialized form does not rest on a version computed from
	 * the class.
	 */
	private static final long serialVersionUID = 1L;

	private String coCode;
	private String aeCode;
	/**
	 * Nothing here checks that cltCodeFm and cltCodeTo differ or that either is set; any such rule
	 * lies with the code that fills this bean.
	 */
	private String cltCodeFm;
	private String cltCodeTo;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getAeCode() {
		return aeCode;
	}

	public void setAeCode(final String aeCode) {
		this.aeCode = aeCode;
	}

	public String getCltCodeFm() {
		return cltCodeFm;
	}

	public void setCltCodeFm(final String cltCodeFm) {
		this.cltCodeFm = cltCodeFm;
	}

	public String getCltCodeTo() {
		return cltCodeTo;
	}

	public void setCltCodeTo(final String cltCodeTo) {
		this.cltCodeTo = cltCodeTo;
	}
}
