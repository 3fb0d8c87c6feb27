package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A trade of a client: contract, side, lot and price, its dealer quote, and the open positions it closes. */
public class TradeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cltCode;
	private String cont;
	private String bs;
	private BigDecimal lot;
	private BigDecimal pce;
	private BigDecimal pceVar;
	private Boolean isNew;
	private String quoUsr;
	private String quoRef;
	private Long[] closePosRefs;
	private BigDecimal[] closePosLots;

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

	public BigDecimal getPce() {
		return pce;
	}

	public void setPce(final BigDecimal pce) {
		this.pce = pce;
	}

	public BigDecimal getPceVar() {
		return pceVar;
	}

	public void setPceVar(final BigDecimal pceVar) {
		this.pceVar = pceVar;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(final Boolean isNew) {
		this.isNew = isNew;
	}

	public String getQuoUsr() {
		return quoUsr;
	}

	public void setQuoUsr(final String quoUsr) {
		this.quoUsr = quoUsr;
	}

	public String getQuoRef() {
		return quoRef;
	}

	public void setQuoRef(final String quoRef) {
		this.quoRef = quoRef;
	}

	public Long[] getClosePosRefs() {
		return closePosRefs;
	}

	public void setClosePosRefs(final Long[] closePosRefs) {
		this.closePosRefs = closePosRefs;
	}

	public BigDecimal[] getClosePosLots() {
		return closePosLots;
	}

	public void setClosePosLots(final BigDecimal[] closePosLots) {
		this.closePosLots = closePosLots;
	}
}
