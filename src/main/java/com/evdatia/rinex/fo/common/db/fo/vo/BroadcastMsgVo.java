/*
 * A serializable bean for one broadcast message. It carries the target, language and content, an
 * entry date, an effective window, the company, and audit fields, all with plain getters and
 * setters. Deciding whether a message is currently in effect is left to its callers.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.util.Date;

/** A message broadcast to the stations. */
public class BroadcastMsgVo implements Serializable {

	/**
	 * An explicit serial version, so the serialized form does not rest on a version computed from
	 * the class.
	 */
	private static final long serialVersionUID = 1L;

	private Long ref;
	/**
	 * target and lang are free-form strings; no set of values is checked here.
	 */
	private String target;
	private String lang;
	private String content;
	/**
	 * entryDt records when the message was entered, which is separate from the effStartDt to
	 * effEndDt window. Nothing checks that the window's start comes before its end.
	 */
	private Date entryDt;
	private Date effStartDt;
	private Date effEndDt;
	private String coCode;
	private String crtUsr;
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

	public String getTarget() {
		return target;
	}

	public void setTarget(final String target) {
		this.target = target;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(final String lang) {
		this.lang = lang;
	}

	public String getContent() {
		return content;
	}

	public void setContent(final String content) {
		this.content = content;
	}

	public Date getEntryDt() {
		return entryDt;
	}

	public void setEntryDt(final Date entryDt) {
		this.entryDt = entryDt;
	}

	public Date getEffStartDt() {
		return effStartDt;
	}

	public void setEffStartDt(final Date effStartDt) {
		this.effStartDt = effStartDt;
	}

	public Date getEffEndDt() {
		return effEndDt;
	}

	public void setEffEndDt(final Date effEndDt) {
		this.effEndDt = effEndDt;
	}

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getCrtUsr() {
		return crtUsr;
	}

	public void setCrtUsr(final String crtUsr) {
		this.crtUsr = crtUsr;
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
