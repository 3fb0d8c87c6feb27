/*
 * Holds one liquidation as a mutable bean that is filled through setters. It records the buy and
 * sell references closed against each other, the client, contract and side, the lot, both prices,
 * the account-currency amount and the date. Its natural order sorts by buy reference and then by
 * sell reference, so a sorted list groups every liquidation of one buy reference together.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A liquidation: the buy and sell positions of a client closed against each other; ordered by buy then sell reference. */
public class LiquidationVo implements Serializable, Comparable<LiquidationVo> {

	private static final long serialVersionUID = 1L;

	private Long refBuy;
	private Long refSell;
	private String cltCode;
	private String clientName;
	private String cont;
	private String aeCode;
	private String bs;
	private BigDecimal lot;
	private BigDecimal pceBuy;
	private BigDecimal pceSell;
	private String accCcy;
	private BigDecimal accPlAmt;
	private Date dt;
	/**
	 * Boxed Boolean, so it stays null until set; a caller that unboxes it needs a value here.
	 */
	private Boolean isActive;

	public Long getRefBuy() {
		return refBuy;
	}

	public void setRefBuy(final Long refBuy) {
		this.refBuy = refBuy;
	}

	public Long getRefSell() {
		return refSell;
	}

	public void setRefSell(final Long refSell) {
		this.refSell = refSell;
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

	public String getCont() {
		return cont;
	}

	public void setCont(final String cont) {
		this.cont = cont;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(final Boolean isActive) {
		this.isActive = isActive;
	}

	public String getAeCode() {
		return aeCode;
	}

	public void setAeCode(final String aeCode) {
		this.aeCode = aeCode;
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

	public BigDecimal getPceBuy() {
		return pceBuy;
	}

	public void setPceBuy(final BigDecimal pceBuy) {
		this.pceBuy = pceBuy;
	}

	public BigDecimal getPceSell() {
		return pceSell;
	}

	public void setPceSell(final BigDecimal pceSell) {
		this.pceSell = pceSell;
	}

	public String getAccCcy() {
		return accCcy;
	}

	public void setAccCcy(final String accCcy) {
		this.accCcy = accCcy;
	}

	public BigDecimal getAccPlAmt() {
		return accPlAmt;
	}

	public void setAccPlAmt(final BigDecimal accPlAmt) {
		this.accPlAmt = accPlAmt;
	}

	public Date getDt() {
		return dt;
	}

	public void setDt(final Date dt) {
		this.dt = dt;
	}

	/**
	 * Compares buy references and falls back to the sell references only on a tie. For example,
	 * (5, 9) precedes (6, 1), and (5, 2) precedes (5, 9). Both references must be set on both
	 * objects, because comparing a null Long throws NullPointerException. Two rows with the same
	 * pair compare as 0 even when other fields differ.
	 */
	public int compareTo(final LiquidationVo other) {
		final int byBuy = refBuy.compareTo(other.refBuy);
		return byBuy != 0 ? byBuy : refSell.compareTo(other.refSell);
	}
}
