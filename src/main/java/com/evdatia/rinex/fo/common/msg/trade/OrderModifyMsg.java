/*
 * Modifies an existing order, found by its Long ref, through a UserMsg of type 11146. It carries
 * no client, contract, side or lot, so those cannot change through it. Each rate and trailing-stop
 * field is stored as given, null included.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import java.math.BigDecimal;

/** Changes the type, expiry, rates or trailing stop of an order. */
public class OrderModifyMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11146;

	/**
	 * The only key to the order; if it is null, the message has nothing to identify which order to
	 * change.
	 */
	private final Long ref;
	private final String orderType;
	private final String expMode;
	private final BigDecimal openLimitRate;
	private final BigDecimal openStopRate;
	private final BigDecimal closeLimitRate;
	private final BigDecimal closeStopRate;
	/**
	 * Same Short types as OrderAddMsg, so a modify can carry any trailing-stop value an add can.
	 */
	private final Short trailStopDist;
	private final Short trailStopStep;
	private final String rateCode;
	private final String extraData;
	private final String envrMode;

	public OrderModifyMsg(final String coCode, final String userCode, final String userType, final Long ref, final String orderType, final String expMode, final BigDecimal openLimitRate, final BigDecimal openStopRate, final BigDecimal closeLimitRate, final BigDecimal closeStopRate, final Short trailStopDist, final Short trailStopStep, final String rateCode, final String extraData, final String envrMode) {
		super(ID, coCode, userCode, userType);
		this.ref = ref;
		this.orderType = orderType;
		this.expMode = expMode;
		this.openLimitRate = openLimitRate;
		this.openStopRate = openStopRate;
		this.closeLimitRate = closeLimitRate;
		this.closeStopRate = closeStopRate;
		this.trailStopDist = trailStopDist;
		this.trailStopStep = trailStopStep;
		this.rateCode = rateCode;
		this.extraData = extraData;
		this.envrMode = envrMode;
	}

	public Long getRef() {
		return ref;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getExpMode() {
		return expMode;
	}

	public BigDecimal getOpenLimitRate() {
		return openLimitRate;
	}

	public BigDecimal getOpenStopRate() {
		return openStopRate;
	}

	public BigDecimal getCloseLimitRate() {
		return closeLimitRate;
	}

	public BigDecimal getCloseStopRate() {
		return closeStopRate;
	}

	public Short getTrailStopDist() {
		return trailStopDist;
	}

	public Short getTrailStopStep() {
		return trailStopStep;
	}
}
