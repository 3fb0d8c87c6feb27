/*
 * Holds a per-client, per-contract summary of open positions, split into buy and sell sides. Each
 * side has its lots, average prices, revaluation rate, account-currency amount and commission.
 * getGrossAccAmt combines the two side amounts. The natural order is by client code and then by
 * contract.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The open positions of a client in one contract summed up per side: lots, average and revaluation rates, profit and
 * loss in the account currency; ordered by client code, then contract.
 */
public class OpenPositionSummaryVo implements Serializable, Comparable<OpenPositionSummaryVo> {

	private static final long serialVersionUID = 1L;

	private String cltCode;
	private String clientName;
	private String aeCode;
	private String cont;
	/**
	 * Both lot fields start at zero rather than null, so a summary filled for one side shows 0
	 * lots on the other. All other amounts, prices and commissions start null, and a setter given
	 * null replaces the zero default.
	 */
	private BigDecimal buyLot = BigDecimal.ZERO;
	private BigDecimal sellLot = BigDecimal.ZERO;
	private BigDecimal buyAvgPce;
	private BigDecimal sellAvgPce;
	private BigDecimal buyAvgPcePip;
	private BigDecimal sellAvgPcePip;
	private BigDecimal buyFltPce;
	private BigDecimal sellFltPce;
	private String accCcy;
	private BigDecimal buyAccAmt;
	private BigDecimal sellAccAmt;
	private BigDecimal buyPipComm;
	private BigDecimal sellPipComm;

	/** The profit or loss of both sides. */
	public BigDecimal getGrossAccAmt() {
		// A missing side is left out rather than counted as zero. If buy is null, the result is
		// sell, which may itself be null; if sell is null, the result is buy; otherwise it is
		// their sum. For example, 120.50 and -30.25 give 90.25, null and 5 give 5, and null and
		// null give null.
		if (buyAccAmt == null) {
			return sellAccAmt;
		}
		return sellAccAmt == null ? buyAccAmt : buyAccAmt.add(sellAccAmt);
	}

	/**
	 * Compares client codes first and contracts only on a tie, both with case-sensitive
	 * String.compareTo. For example, ("A1", "X") precedes ("A1", "Y"), which precedes ("B2", "A").
	 * A null client code or contract throws NullPointerException.
	 */
	public int compareTo(final OpenPositionSummaryVo other) {
		final int byClient = cltCode.compareTo(other.cltCode);
		return byClient != 0 ? byClient : cont.compareTo(other.cont);
	}

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(final String clientName) {
		this.clientName = clientName;
	}

	public String getAeCode() {
		return aeCode;
	}

	public void setAeCode(final String aeCode) {
		this.aeCode = aeCode;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(final String cont) {
		this.cont = cont;
	}

	public BigDecimal getBuyLot() {
		return buyLot;
	}

	public void setBuyLot(final BigDecimal buyLot) {
		this.buyLot = buyLot;
	}

	public BigDecimal getSellLot() {
		return sellLot;
	}

	public void setSellLot(final BigDecimal sellLot) {
		this.sellLot = sellLot;
	}

	public BigDecimal getBuyAvgPce() {
		return buyAvgPce;
	}

	public void setBuyAvgPce(final BigDecimal buyAvgPce) {
		this.buyAvgPce = buyAvgPce;
	}

	public BigDecimal getSellAvgPce() {
		return sellAvgPce;
	}

	public void setSellAvgPce(final BigDecimal sellAvgPce) {
		this.sellAvgPce = sellAvgPce;
	}

	public BigDecimal getBuyAvgPcePip() {
		return buyAvgPcePip;
	}

	public void setBuyAvgPcePip(final BigDecimal buyAvgPcePip) {
		this.buyAvgPcePip = buyAvgPcePip;
	}

	public BigDecimal getSellAvgPcePip() {
		return sellAvgPcePip;
	}

	public void setSellAvgPcePip(final BigDecimal sellAvgPcePip) {
		this.sellAvgPcePip = sellAvgPcePip;
	}

	public BigDecimal getBuyFltPce() {
		return buyFltPce;
	}

	public void setBuyFltPce(final BigDecimal buyFltPce) {
		this.buyFltPce = buyFltPce;
	}

	public BigDecimal getSellFltPce() {
		return sellFltPce;
	}

	public void setSellFltPce(final BigDecimal sellFltPce) {
		this.sellFltPce = sellFltPce;
	}

	public String getAccCcy() {
		return accCcy;
	}

	public void setAccCcy(final String accCcy) {
		this.accCcy = accCcy;
	}

	public BigDecimal getBuyAccAmt() {
		return buyAccAmt;
	}

	public void setBuyAccAmt(final BigDecimal buyAccAmt) {
		this.buyAccAmt = buyAccAmt;
	}

	public BigDecimal getSellAccAmt() {
		return sellAccAmt;
	}

	public void setSellAccAmt(final BigDecimal sellAccAmt) {
		this.sellAccAmt = sellAccAmt;
	}

	public BigDecimal getBuyPipComm() {
		return buyPipComm;
	}

	public void setBuyPipComm(final BigDecimal buyPipComm) {
		this.buyPipComm = buyPipComm;
	}

	public BigDecimal getSellPipComm() {
		return sellPipComm;
	}

	public void setSellPipComm(final BigDecimal sellPipComm) {
		this.sellPipComm = sellPipComm;
	}
}
