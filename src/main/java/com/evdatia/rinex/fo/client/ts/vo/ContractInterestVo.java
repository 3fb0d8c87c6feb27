/*
 * Holds one contract's buy and sell interest under one interest code as a serializable bean, and
 * sorts the entries by contract code first and then by interest code.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** The buy and sell interest of a contract under an interest code; ordered by contract, then interest code. */
public class ContractInterestVo implements Serializable, Comparable<ContractInterestVo> {

	private static final long serialVersionUID = 1L;

	private String cinCode;
	private String cont;
	private BigDecimal buyInt;
	private BigDecimal sellInt;

	public String getCinCode() {
		return cinCode;
	}

	public void setCinCode(final String cinCode) {
		this.cinCode = cinCode;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(final String cont) {
		this.cont = cont;
	}

	public BigDecimal getBuyInt() {
		return buyInt;
	}

	public void setBuyInt(final BigDecimal buyInt) {
		this.buyInt = buyInt;
	}

	public BigDecimal getSellInt() {
		return sellInt;
	}

	public void setSellInt(final BigDecimal sellInt) {
		this.sellInt = sellInt;
	}

	public int compareTo(final ContractInterestVo other) {
		// Compares the raw fields, so a null contract code on either side throws
		// NullPointerException rather than sorting.
		final int byCont = cont.compareTo(other.cont);
		// The interest code breaks ties only. For example, ("EUR", "A") sorts before ("EUR", "B"),
		// and ("AUD", "Z") sorts before both.
		return byCont != 0 ? byCont : cinCode.compareTo(other.cinCode);
	}
}
