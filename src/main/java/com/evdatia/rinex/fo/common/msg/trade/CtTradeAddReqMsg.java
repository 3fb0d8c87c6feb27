/*
 * Builds a client trade request of type 11141 through two static create methods instead of a
 * public constructor. The private constructor fixes the core trade fields, and create then fills
 * the optional fields one by one, which is why they are not final. The second create reuses the
 * first with quoteRate and isExtReal left null, then adds pceVar, so pceVar is set only on that
 * path.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;

import java.math.BigDecimal;

/** Adds a client trade: a new position, or the close of open positions (by reference and lot). */
public class CtTradeAddReqMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11141;

	private String cltCode;
	private String cont;
	private String bs;
	private BigDecimal lot;
	private BigDecimal pce;
	private BigDecimal pceVar;
	private Boolean isNew;
	private Boolean isMarket;
	private Boolean isNewTrade;
	private Boolean isUpdate;
	private Long[] posRefs;
	private BigDecimal[] posLots;
	private BigDecimal bid;
	private BigDecimal ask;
	private String envrMode;
	private String extRef;
	private String quoUsr;
	private String quoRef;
	/**
	 * Only the first create can set quoteRate; the second passes null, so getQuoteRate returns
	 * null for messages built that way.
	 */
	private BigDecimal quoteRate;
	private Long valueDate;
	private Boolean isExtReal;

	/**
	 * Private, so every instance comes from a create method; the fields it does not set start
	 * null.
	 */
	private CtTradeAddReqMsg(final String coCode, final String userCode, final String userType,
			final String cltCode, final String cont, final String bs, final BigDecimal lot, final BigDecimal pce) {
		super(ID, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.cont = cont;
		this.bs = bs;
		this.lot = lot;
		this.pce = pce;
	}

	/**
	 * A trade that opens a position (or updates one), with its quote and value date.
	 */
	public static CtTradeAddReqMsg create(final String coCode, final String userCode, final String userType,
			final String cltCode, final String cont, final String bs, final BigDecimal lot, final BigDecimal pce,
			final Boolean isNew, final Boolean isMarket, final Boolean isNewTrade, final Boolean isUpdate,
			final Long[] posRefs, final BigDecimal[] posLots, final BigDecimal bid, final BigDecimal ask,
			final String envrMode, final String extRef, final String quoUsr, final String quoRef,
			final BigDecimal quoteRate, final Long valueDate, final Boolean isExtReal) {
		// Each optional argument is assigned as given, null included; posRefs and posLots keep the
		// caller's arrays.
		final CtTradeAddReqMsg msg = new CtTradeAddReqMsg(coCode, userCode, userType, cltCode, cont, bs, lot, pce);
		msg.isNew = isNew;
		msg.isMarket = isMarket;
		msg.isNewTrade = isNewTrade;
		msg.isUpdate = isUpdate;
		msg.posRefs = posRefs;
		msg.posLots = posLots;
		msg.bid = bid;
		msg.ask = ask;
		msg.envrMode = envrMode;
		msg.extRef = extRef;
		msg.quoUsr = quoUsr;
		msg.quoRef = quoRef;
		msg.quoteRate = quoteRate;
		msg.valueDate = valueDate;
		msg.isExtReal = isExtReal;
		return msg;
	}

	/**
	 * A trade that closes the given open positions (or, without positions, opens against them), with its price variance.
	 */
	public static CtTradeAddReqMsg create(final String coCode, final String userCode, final String userType,
			final String cltCode, final String cont, final String bs, final BigDecimal lot, final BigDecimal pce,
			final BigDecimal pceVar, final Boolean isNewTrade, final Boolean isMarket, final Boolean isNew,
			final Boolean isUpdate, final Long[] posRefs, final BigDecimal[] posLots, final String quoUsr,
			final String quoRef, final BigDecimal bid, final BigDecimal ask, final String extRef,
			final Long valueDate, final String envrMode) {
		// This overload takes its flags as isNewTrade, isMarket, isNew, isUpdate, unlike the first
		// overload's isNew, isMarket, isNewTrade, isUpdate. This call puts them back in the first
		// overload's order by name, so a caller switching overloads must reorder its arguments.
		final CtTradeAddReqMsg msg = create(coCode, userCode, userType, cltCode, cont, bs, lot, pce, isNew, isMarket,
				isNewTrade, isUpdate, posRefs, posLots, bid, ask, envrMode, extRef, quoUsr, quoRef, null, valueDate, null);
		// Set after delegation because the first overload has no pceVar parameter; a message from
		// that overload leaves it null.
		msg.pceVar = pceVar;
		return msg;
	}

	public Boolean getIsNewTrade() {
		return isNewTrade;
	}

	public Long[] getPosRefs() {
		return posRefs;
	}

	public BigDecimal[] getPosLots() {
		return posLots;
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

	public BigDecimal getPce() {
		return pce;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public String getQuoUsr() {
		return quoUsr;
	}

	public String getQuoRef() {
		return quoRef;
	}

	public BigDecimal getQuoteRate() {
		return quoteRate;
	}
}
