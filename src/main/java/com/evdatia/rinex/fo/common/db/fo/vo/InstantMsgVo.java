/*
 * Holds one message record in a serializable bean whose private fields are set and read only
 * through plain accessors.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;
import java.util.Date;

/** An instant message between users. */
public class InstantMsgVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * equals and hashCode come from Object, so two beans with the same ref still compare unequal,
	 * and a HashSet of them removes duplicates by identity only.
	 */
	private Long ref;
	private String coCode;
	private String userCode;
	private String sender;
	/**
	 * Stored as the caller's mutable Date, not a copy.
	 */
	private Date dt;
	private String message;
	/**
	 * A Boolean wrapper: null means unset and throws NullPointerException when unboxed.
	 */
	private Boolean isActive;
	private Date lastUdt;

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

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(final String userCode) {
		this.userCode = userCode;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(final String sender) {
		this.sender = sender;
	}

	public Date getDt() {
		return dt;
	}

	public void setDt(final Date dt) {
		this.dt = dt;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}

	public Date getLastUdt() {
		return lastUdt;
	}

	public void setLastUdt(final Date lastUdt) {
		this.lastUdt = lastUdt;
	}
}
