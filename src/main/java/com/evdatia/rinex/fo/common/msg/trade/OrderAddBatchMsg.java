/*
 * Carries several orders of type 11145 as parallel arrays, where index i of each per-order array
 * belongs to the same order. rateCode, extraData and envrMode are single values that apply to the
 * whole batch. The constructor stores the caller's arrays as they are and checks neither their
 * lengths nor their contents, so callers must pass arrays of equal length.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import java.math.BigDecimal;

/** Places several orders at once, one row per order. */
public class OrderAddBatchMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11145;

	private final String[] cltCode;
	private final String[] currency;
	private final String[] bs;
	private final BigDecimal[] lot;
	private final String[] orderType;
	private final String[] expMode;
	private final BigDecimal[] openLimitRate;
	private final BigDecimal[] openStopRate;
	private final BigDecimal[] closeLimitRate;
	private final BigDecimal[] closeStopRate;
	/**
	 * Boxed per row, so a row can leave its close reference or close-all flag null.
	 */
	private final Long[] closePosRef;
	private final Boolean[] closeAll;
	private final String rateCode;
	private final String extraData;
	private final String envrMode;

	public OrderAddBatchMsg(final String coCode, final String userCode, final String userType, final String[] cltCode, final String[] currency, final String[] bs, final BigDecimal[] lot, final String[] orderType, final String[] expMode, final BigDecimal[] openLimitRate, final BigDecimal[] openStopRate, final BigDecimal[] closeLimitRate, final BigDecimal[] closeStopRate, final Long[] closePosRef, final Boolean[] closeAll, final String rateCode, final String extraData, final String envrMode) {
		super(ID, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.currency = currency;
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
		this.rateCode = rateCode;
		this.extraData = extraData;
		this.envrMode = envrMode;
	}
}
