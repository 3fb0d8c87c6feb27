/*
 * A serializable bean for one update record of the AE tree. It holds a reference, the parent and
 * child AE codes, a validity window, creation and cancellation stamps, and a status, all with
 * plain getters and setters and no checks.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.util.Date;

/** An update of the AE tree. */
public class AeTreeUdtVo implements Serializable {

	/**
	 * An explicit serial version, so the serialized form does not rest on a version computed from
	 * the class.
	 */
	private static final long serialVersionUID = 1L;

	private Long ref;
	private String coCode;
	/**
	 * parentCode and childCode name the two ends of the edge being changed. Nothing here stops
	 * them from being equal or null.
	 */
	private String parentCode;
	private String childCode;
	/**
	 * No check that startDt precedes endDt. The mutable Date objects are stored as given, without
	 * copying them.
	 */
	private Date startDt;
	private Date endDt;
	/**
	 * Creation and cancellation each keep their own user and time pair.
	 */
	private String crtUsr;
	private Date crtTime;
	private String cnlUsr;
	private Date cnlTime;
	/**
	 * A free-form status string; no set of values is enforced here.
	 */
	private String status;
	private Date lastUdt;
	private String lastUdtUsr;

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
	}

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(final String parentCode) {
		this.parentCode = parentCode;
	}

	public String getChildCode() {
		return childCode;
	}

	public void setChildCode(final String childCode) {
		this.childCode = childCode;
	}

	public Date getStartDt() {
		return startDt;
	}

	public void setStartDt(final Date startDt) {
		this.startDt = startDt;
	}

	public Date getEndDt() {
		return endDt;
	}

	public void setEndDt(final Date endDt) {
		this.endDt = endDt;
	}

	public String getCrtUsr() {
		return crtUsr;
	}

	public void setCrtUsr(final String crtUsr) {
		this.crtUsr = crtUsr;
	}

	public Date getCrtTime() {
		return crtTime;
	}

	public void setCrtTime(final Date crtTime) {
		this.crtTime = crtTime;
	}

	public String getCnlUsr() {
		return cnlUsr;
	}

	public void setCnlUsr(final String cnlUsr) {
		this.cnlUsr = cnlUsr;
	}

	public Date getCnlTime() {
		return cnlTime;
	}

	public void setCnlTime(final Date cnlTime) {
		this.cnlTime = cnlTime;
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
