/*
 * Packs a physical-delivery close request into a UserMsg of type 11157: client, contract, side,
 * lot, price and the positions to close. Every field is final and set once in the constructor.
 * posRefs and posLots are kept as the caller's arrays, so index i of each should describe the same
 * position.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import java.math.BigDecimal;

/** Closes open positions by physical delivery. */
public class CtPhyDlyAddReqMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11157;

	private final String cltCode;
	private final String cont;
	private final String bs;
	private final BigDecimal lot;
	private final BigDecimal pce;
	private final Boolean isNewTrade;
	private final Long[] posRefs;
	private final BigDecimal[] posLots;
	private final String envrMode;

	public CtPhyDlyAddReqMsg(final String coCode, final String userCode, final String userType, final String cltCode, final String cont, final String bs, final BigDecimal lot, final BigDecimal pce, final Boolean isNewTrade, final Long[] posRefs, final BigDecimal[] posLots, final String envrMode) {
		super(ID, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.cont = cont;
		this.bs = bs;
		this.lot = lot;
		this.pce = pce;
		this.isNewTrade = isNewTrade;
		this.posRefs = posRefs;
		this.posLots = posLots;
		this.envrMode = envrMode;
	}
}
