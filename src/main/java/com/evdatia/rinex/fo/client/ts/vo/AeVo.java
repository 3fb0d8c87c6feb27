/*
 * Holds one account executive's fields as a serializable bean of getters and setters with no
 * checks, and sorts executives by AE code through compareTo.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** An account executive: code, name, currency, rebate share of positions and e-trade permission. */
public class AeVo implements Serializable, Comparable<AeVo> {

	private static final long serialVersionUID = 1L;

	private String aeCode;
	private String name;
	private String ccy;
	private BigDecimal rebPosPercent;
	private boolean etradeDirectSingle;

	public String getAeCode() {
		return aeCode;
	}

	public void setAeCode(final String aeCode) {
		this.aeCode = aeCode;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(final String ccy) {
		this.ccy = ccy;
	}

	public BigDecimal getRebPosPercent() {
		return rebPosPercent;
	}

	public void setRebPosPercent(final BigDecimal rebPosPercent) {
		this.rebPosPercent = rebPosPercent;
	}

	public boolean isEtradeDirectSingle() {
		return etradeDirectSingle;
	}

	public void setEtradeDirectSingle(final boolean etradeDirectSingle) {
		this.etradeDirectSingle = etradeDirectSingle;
	}

	public int compareTo(final AeVo other) {
		// String.valueOf turns a null code into the text "null", so a missing code sorts as that
		// word instead of throwing; for example, codes "A1" and null compare as "A1" against
		// "null". A null other still throws.
		return String.valueOf(aeCode).compareTo(String.valueOf(other.aeCode));
	}

	/**
	 * Reads the same field as isEtradeDirectSingle, so both methods report one flag.
	 */
	public boolean isEtradeInDirectSingle() {
		return isEtradeDirectSingle();
	}
}
