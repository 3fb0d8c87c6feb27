/*
 * A serializable bean for one parent-to-child AE edge within a company. It can be built empty and
 * filled through setters, or in one step through the three-argument constructor, and it prints
 * itself readably.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;

/** An edge of the AE tree: a parent AE and one of its child AEs. */
public class AeTreeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String pntAeCode;
	private String cldAeCode;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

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

	/**
	 * Leaves all three fields null, so the setters must fill them.
	 */
	public AeTreeVo() {
	}

	/**
	 * Sets all three fields at once, with no checks on them.
	 */
	public AeTreeVo(final String coCode, final String pntAeCode, final String cldAeCode) {
		this.coCode = coCode;
		this.pntAeCode = pntAeCode;
		this.cldAeCode = cldAeCode;
	}

	@Override
	public String toString() {
		// For company "C1", parent "A" and child "B", this yields "AeTreeVo[C1: A -> B]". Any
		// unset field prints as "null".
		return "AeTreeVo[" + coCode + ": " + pntAeCode + " -> " + cldAeCode + "]";
	}
}
