/*
 * Describes one order of type 11144: the client, contract, side and lot, the order type and expiry
 * mode, separate limit and stop rates for opening and for closing, the position to close, and
 * trailing-stop settings. Every field is final, boxed and set once. Nothing here checks that the
 * rates fit the order type, so any of them may be null. Compared with OrderAddBatchMsg, this
 * single-order form adds openClose, relatedOrders and the two trailing-stop values.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import java.math.BigDecimal;

/** Places an order. */
public class OrderAddMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11144;

	private final String cltCode;
	private final String cont;
	private final String bs;
	private final BigDecimal lot;
	private final String orderType;
	private final String expMode;
	private final BigDecimal openLimitRate;
	private final BigDecimal openStopRate;
	private final BigDecimal closeLimitRate;
	private final BigDecimal closeStopRate;
	/**
	 * A single position reference; OrderAddBatchMsg carries the same value per row as a Long[].
	 */
	private final Long closePosRef;
	private final Boolean closeAll;
	private final Boolean openClose;
	private final Boolean relatedOrders;
	/**
	 * Short, so these two values must fit in -32768..32767 when the caller boxes them.
	 */
	private final Short trailStopDist;
	private final Short trailStopStep;
	private final String rateCode;
	private final String extraData;
	private final String envrMode;

	/**
	 * Arguments are stored in order with no defaults, so a caller that mixes up the four
	 * BigDecimal rate parameters is not caught here.
	 */
	public OrderAddMsg(final String coCode, final String userCode, final String userType, final String cltCode, final String cont, final String bs, final BigDecimal lot, final String orderType, final String expMode, final BigDecimal openLimitRate, final BigDecimal openStopRate, final BigDecimal closeLimitRate, final BigDecimal closeStopRate, final Long closePosRef, final Boolean closeAll, final Boolean openClose, final Boolean relatedOrders, final Short trailStopDist, final Short trailStopStep, final String rateCode, final String extraData, final String envrMode) {
		super(ID, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.cont = cont;
		this.bs = bs;
		this.lot = lot;
		this.orderType = orderType;
		this.expMode = expMode;
		this.openLimitRate = openLimitRate;
		this.openStopRate = openStopRate;
		this.closeLimitRate = closeLimitRate;
		this.closeStopRate = closeStopRate;
		this.closePosRef = closePosRef;
		this.closeAll = closeAll;
		this.openClose = openClose;
		this.relatedOrders = relatedOrders;
		this.trailStopDist = trailStopDist;
		this.trailStopStep = trailStopStep;
		this.rateCode = rateCode;
		this.extraData = extraData;
		this.envrMode = envrMode;
	}

	public String getCltCode() {
		return cltCode;
	}

	public String getCont() {
		return cont;
	}

	public String getBs() {
		return bs;
	}

	public BigDecimal getLot() {
		return lot;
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

	public Long getClosePosRef() {
		return closePosRef;
	}

	public Boolean getCloseAll() {
		return closeAll;
	}

	public Short getTrailStopDist() {
		return trailStopDist;
	}

	public Short getTrailStopStep() {
		return trailStopStep;
	}
}
