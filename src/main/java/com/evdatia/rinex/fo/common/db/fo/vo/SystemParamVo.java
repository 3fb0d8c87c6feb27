/*
 * Holds one system parameter row as a mutable JavaBean with a getter and setter per field. val is
 * kept as a String whatever type says, and the class converts nothing. Callers must parse val
 * themselves according to type, and must handle a null or malformed value.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.util.Date;

/** A system parameter of a company (name, value, type), as the server keeps it. */
public class SystemParamVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String name;
	private String val;
	private String type;
	private String des;
	/**
	 * The setter keeps the caller's Date instance, so later changes to that object show through
	 * getLastUdt.
	 */
	private Date lastUdt;
	private String lastUdtUsr;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getVal() {
		return val;
	}

	public void setVal(final String val) {
		this.val = val;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getDes() {
		return des;
	}

	public void setDes(final String des) {
		this.des = des;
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
