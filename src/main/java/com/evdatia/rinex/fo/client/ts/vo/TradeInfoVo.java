/*
 * Takes a snapshot of the key fields of a TradeVo, together with an action string, at
 * construction. Every field is final and there are no setters, so the instance stays as it was
 * built.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** What a dealing dialog learns of a change of one of the session's trades: the trade and the change (ADD, UPDATE). */
public class TradeInfoVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long ref;

	private final String cltCode;

	private final String cont;

	private final String bs;

	private final BigDecimal lot;

	private final String status;

	private final String action;

	/**
	 * Reads the trade once, so later changes to it are not seen here; a null trade throws a
	 * NullPointerException.
	 */
	public TradeInfoVo(final TradeVo trade, final String action) {
		this.ref = trade.getRef();
		this.cltCode = trade.getCltCode();
		this.cont = trade.getCont();
		this.bs = trade.getBs();
		this.lot = trade.getLot();
		this.status = trade.getStatus();
		this.action = action;
	}

	public Long getRef() {
		return ref;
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

	public String getStatus() {
		return status;
	}

	public String getAction() {
		return action;
	}

	@Override
	public String toString() {
		// Joins the fields with spaces. With ref 12, action ADD and the rest null, the result is
		// "TradeInfoVo[12 null null null null null ADD]".
		return "TradeInfoVo[" + ref + " " + cltCode + " " + cont + " " + bs + " " + lot + " " + status + " " + action + "]";
	}
}
