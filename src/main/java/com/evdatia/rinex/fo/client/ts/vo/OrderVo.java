/*
 * Holds one order as a mutable, serializable bean: each field is read and written through a plain
 * getter and setter, with no checks, defaults or links between fields, so values such as lot,
 * openExecLot and closeExecLot stay whatever callers last set. Ordering comes from compareTo,
 * which sorts by ref ascending and treats a null ref as 0. The four original rates sit beside the
 * live rates and are only stored here. The selected flag starts false and changes through
 * toggleSelection.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.util.Date;
import java.math.BigDecimal;

/** An order of a client: contract, side, lot, type, expiry, limit and stop rates and trailing stop. */
public class OrderVo implements Serializable, Comparable<OrderVo> {

	/**
	 * Fixed at 1, so Java serialization accepts a stream written with a different set of fields as
	 * long as both sides carry this number; changing it makes such streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is the key compareTo sorts by, and a null here counts as 0 there.
	 */
	private Long ref;
	private String cltCode;
	private String cont;
	private String bs;
	private BigDecimal lot;
	private String type;
	private String expMode;
	private BigDecimal openLimitRate;
	private BigDecimal openStopRate;
	private BigDecimal closeLimitRate;
	private BigDecimal closeStopRate;
	private Long closePosRef;
	/**
	 * The Boolean, Short and BigDecimal fields are wrappers left null until set, so a caller that
	 * unboxes one in a condition or in arithmetic gets a NullPointerException.
	 */
	private Boolean isPartial;
	/**
	 * A Short holds -32768 to 32767, so a caller must narrow any larger distance or step before
	 * setting it.
	 */
	private Short trailStopDist;
	private Short trailStopStep;
	private BigDecimal openExecLot;
	private BigDecimal closeExecLot;
	private Boolean openLimitRateApt;
	private Boolean openStopRateApt;
	private Boolean closeLimitRateApt;
	private Boolean closeStopRateApt;
	private String hitType;
	private String status;
	private Short rtnCode;
	private String inMtd;
	private Date lastUdt;

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
	}

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(final String cont) {
		this.cont = cont;
	}

	public String getBs() {
		return bs;
	}

	public void setBs(final String bs) {
		this.bs = bs;
	}

	public BigDecimal getLot() {
		return lot;
	}

	public void setLot(final BigDecimal lot) {
		this.lot = lot;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getExpMode() {
		return expMode;
	}

	public void setExpMode(final String expMode) {
		this.expMode = expMode;
	}

	public BigDecimal getOpenLimitRate() {
		return openLimitRate;
	}

	public void setOpenLimitRate(final BigDecimal openLimitRate) {
		this.openLimitRate = openLimitRate;
	}

	public BigDecimal getOpenStopRate() {
		return openStopRate;
	}

	public void setOpenStopRate(final BigDecimal openStopRate) {
		this.openStopRate = openStopRate;
	}

	public BigDecimal getCloseLimitRate() {
		return closeLimitRate;
	}

	public void setCloseLimitRate(final BigDecimal closeLimitRate) {
		this.closeLimitRate = closeLimitRate;
	}

	public BigDecimal getCloseStopRate() {
		return closeStopRate;
	}

	public void setCloseStopRate(final BigDecimal closeStopRate) {
		this.closeStopRate = closeStopRate;
	}

	public Long getClosePosRef() {
		return closePosRef;
	}

	public void setClosePosRef(final Long closePosRef) {
		this.closePosRef = closePosRef;
	}

	public Boolean getIsPartial() {
		return isPartial;
	}

	public void setIsPartial(final Boolean isPartial) {
		this.isPartial = isPartial;
	}

	public Short getTrailStopDist() {
		return trailStopDist;
	}

	public void setTrailStopDist(final Short trailStopDist) {
		this.trailStopDist = trailStopDist;
	}

	public Short getTrailStopStep() {
		return trailStopStep;
	}

	public void setTrailStopStep(final Short trailStopStep) {
		this.trailStopStep = trailStopStep;
	}

	public BigDecimal getOpenExecLot() {
		return openExecLot;
	}

	public void setOpenExecLot(final BigDecimal openExecLot) {
		this.openExecLot = openExecLot;
	}

	public BigDecimal getCloseExecLot() {
		return closeExecLot;
	}

	public void setCloseExecLot(final BigDecimal closeExecLot) {
		this.closeExecLot = closeExecLot;
	}

	public Boolean getOpenLimitRateApt() {
		return openLimitRateApt;
	}

	public void setOpenLimitRateApt(final Boolean openLimitRateApt) {
		this.openLimitRateApt = openLimitRateApt;
	}

	public Boolean getOpenStopRateApt() {
		return openStopRateApt;
	}

	public void setOpenStopRateApt(final Boolean openStopRateApt) {
		this.openStopRateApt = openStopRateApt;
	}

	public Boolean getCloseLimitRateApt() {
		return closeLimitRateApt;
	}

	public void setCloseLimitRateApt(final Boolean closeLimitRateApt) {
		this.closeLimitRateApt = closeLimitRateApt;
	}

	public Boolean getCloseStopRateApt() {
		return closeStopRateApt;
	}

	public void setCloseStopRateApt(final Boolean closeStopRateApt) {
		this.closeStopRateApt = closeStopRateApt;
	}

	public String getHitType() {
		return hitType;
	}

	public void setHitType(final String hitType) {
		this.hitType = hitType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public Short getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(final Short rtnCode) {
		this.rtnCode = rtnCode;
	}

	public String getInMtd() {
		return inMtd;
	}

	public void setInMtd(final String inMtd) {
		this.inMtd = inMtd;
	}

	public Date getLastUdt() {
		// Returns this same Date object, not a copy, so a caller that changes it also changes the
		// order's time.
		return lastUdt;
	}

	public void setLastUdt(final Date lastUdt) {
		this.lastUdt = lastUdt;
	}

	/** The order's rates before the user modified them. */
	private BigDecimal originalOpenStopRate;

	public BigDecimal getOriginalOpenStopRate() {
		return originalOpenStopRate;
	}

	public void setOriginalOpenStopRate(final BigDecimal originalOpenStopRate) {
		this.originalOpenStopRate = originalOpenStopRate;
	}

	/**
	 * Like originalOpenStopRate, each original rate is stored apart from its live counterpart.
	 * Nothing here copies one into the other, so callers must set both.
	 */
	private BigDecimal originalOpenLimitRate;

	public BigDecimal getOriginalOpenLimitRate() {
		return originalOpenLimitRate;
	}

	public void setOriginalOpenLimitRate(final BigDecimal originalOpenLimitRate) {
		this.originalOpenLimitRate = originalOpenLimitRate;
	}

	private BigDecimal originalCloseStopRate;

	public BigDecimal getOriginalCloseStopRate() {
		return originalCloseStopRate;
	}

	public void setOriginalCloseStopRate(final BigDecimal originalCloseStopRate) {
		this.originalCloseStopRate = originalCloseStopRate;
	}

	private BigDecimal originalCloseLimitRate;

	public BigDecimal getOriginalCloseLimitRate() {
		return originalCloseLimitRate;
	}

	public void setOriginalCloseLimitRate(final BigDecimal originalCloseLimitRate) {
		this.originalCloseLimitRate = originalCloseLimitRate;
	}

	/** Whether the user ticked the order in an order table. */
	private boolean selected;

	public boolean getSelected() {
		return selected;
	}

	/**
	 * Flips the flag in place: false becomes true on the first call, and two calls in a row leave
	 * it as it was.
	 */
	public void toggleSelection() {
		selected = !selected;
	}

	/** Orders are listed by reference. */
	public int compareTo(final OrderVo other) {
		// A missing reference counts as 0, so an order with a null ref sorts before one with ref 5
		// and ties with one whose ref is 0.
		final long mine = ref != null ? ref.longValue() : 0L;
		// The argument must not be null, since other.ref is read directly and would throw a
		// NullPointerException.
		final long theirs = other.ref != null ? other.ref.longValue() : 0L;
		// Compares the two longs directly rather than subtracting them, which could overflow an
		// int. With mine 7 and theirs 3 the result is 1, and with mine 3 and theirs 7 it is -1.
		return mine < theirs ? -1 : (mine == theirs ? 0 : 1);
	}

	/**
	 * A nullable Boolean, so the pending state may be true, false or not yet known; unboxing a
	 * null throws.
	 */
	private Boolean isActive;

	/** Whether the order is still pending (false once executed, cancelled or expired). */
	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}

	/** The user who entered the record. */
	private String crtUsr;

	public String getCrtUsr() {
		return crtUsr;
	}

	public void setCrtUsr(final String crtUsr) {
		this.crtUsr = crtUsr;
	}

	/** The references of the orders an amendment or cancellation of several orders was about. */
	private Long[] refs;

	/**
	 * Returns the stored array itself, so a caller writing into it changes this order's refs.
	 */
	public Long[] getRefs() {
		return refs;
	}

	public void setRefs(final Long[] refs) {
		this.refs = refs;
	}
}
