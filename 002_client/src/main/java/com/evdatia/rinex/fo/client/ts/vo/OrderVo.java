package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** An order of a client: contract, side, lot, type, expiry, limit and stop rates and trailing stop. */
public class OrderVo implements Serializable {

	private static final long serialVersionUID = 1L;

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
	private Boolean isPartial;
	private Short trailStopDist;
	private Short trailStopStep;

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
}
