/*
 * Holds one journal notification as a mutable bean. Each code field (type, status, return code,
 * input method) has a separate description field, which is set independently and not kept in step
 * with its code. The natural order delegates to NotificationOrdering.ByTimeComparator, so sorting
 * by natural order and sorting with that comparator give the same newest-first order.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.util.Date;

/** A journal entry of a trade or order event, with its localized descriptions and message; the newest first. */
public class NotificationVo implements Serializable, Comparable<NotificationVo> {

	private static final long serialVersionUID = 1L;

	/**
	 * Must be set before sorting, because the comparator calls compareTo on it and a null time
	 * throws NullPointerException.
	 */
	private Date time;
	private String cltCode;
	private String type;
	private String ref;
	private String status;
	/**
	 * Boxed Short that may stay null. returnCodeDescription is set on its own and is not derived
	 * from it.
	 */
	private Short returnCode;
	private String inputMethod;
	private String typeDescription;
	private String statusDescription;
	private String returnCodeDescription;
	private String inputMethodDescription;
	private String message;

	public Date getTime() {
		return time;
	}

	public void setTime(final Date time) {
		this.time = time;
	}

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(final String ref) {
		this.ref = ref;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public Short getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(final Short returnCode) {
		this.returnCode = returnCode;
	}

	public String getInputMethod() {
		return inputMethod;
	}

	public void setInputMethod(final String inputMethod) {
		this.inputMethod = inputMethod;
	}

	public String getTypeDescription() {
		return typeDescription;
	}

	public void setTypeDescription(final String typeDescription) {
		this.typeDescription = typeDescription;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(final String statusDescription) {
		this.statusDescription = statusDescription;
	}

	public String getReturnCodeDescription() {
		return returnCodeDescription;
	}

	public void setReturnCodeDescription(final String returnCodeDescription) {
		this.returnCodeDescription = returnCodeDescription;
	}

	public String getInputMethodDescription() {
		return inputMethodDescription;
	}

	public void setInputMethodDescription(final String inputMethodDescription) {
		this.inputMethodDescription = inputMethodDescription;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	/**
	 * The comparator compares the other's time to this one's, reversing the order. For example,
	 * times of 2000 ms and 1000 ms sort as 2000, 1000. Equal times compare as 0.
	 */
	public int compareTo(final NotificationVo other) {
		return NotificationOrdering.ByTimeComparator.INSTANCE.compare(this, other);
	}
}
