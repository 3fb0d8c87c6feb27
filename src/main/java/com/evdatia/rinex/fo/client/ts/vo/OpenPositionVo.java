/*
 * Holds one open position as a mutable bean: reference, client, contract, side, remaining lot,
 * prices, and account-currency amount and commission. The natural order is by reference alone.
 * getContractVo resolves the contract code through the ContractService singleton on each call
 * rather than holding a contract object.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** An open position of a client: reference, contract, side and the lot still open; ordered by reference. */
public class OpenPositionVo implements Serializable, Comparable<OpenPositionVo> {

	private static final long serialVersionUID = 1L;

	private Long ref;
	private String cltCode;
	private String cont;
	private String bs;
	/**
	 * BigDecimal, kept at whatever scale the setter receives, with no rounding here.
	 */
	private BigDecimal lot;
	private String clientName;
	private String aeCode;
	private BigDecimal pce;
	private BigDecimal pcePip;
	private BigDecimal fltPce;
	private String accCcy;
	private BigDecimal accPlAmt;
	/**
	 * Set independently of accPlAmt; nothing here combines the two amounts.
	 */
	private BigDecimal accPipComm;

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

	public BigDecimal getPce() {
		return pce;
	}

	public void setPce(final BigDecimal pce) {
		this.pce = pce;
	}

	public BigDecimal getPcePip() {
		return pcePip;
	}

	public void setPcePip(final BigDecimal pcePip) {
		this.pcePip = pcePip;
	}

	public BigDecimal getFltPce() {
		return fltPce;
	}

	public void setFltPce(final BigDecimal fltPce) {
		this.fltPce = fltPce;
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

	public BigDecimal getAccPipComm() {
		return accPipComm;
	}

	public void setAccPipComm(final BigDecimal accPipComm) {
		this.accPipComm = accPipComm;
	}

	/**
	 * Orders by reference only: positions with equal references compare as 0 whatever their other
	 * fields, and a null reference throws NullPointerException.
	 */
	public int compareTo(final OpenPositionVo other) {
		return ref.compareTo(other.ref);
	}

	/** The contract of the position, from the contract store. */
	public ContractVo getContractVo() {
		// Looks up the contract on every call, passing cont as it stands, so the result reflects
		// whatever the store holds at that moment and is never cached in this position.
		return com.evdatia.rinex.fo.client.ts.cache.ContractService.getInstance().getContract(cont);
	}
}
