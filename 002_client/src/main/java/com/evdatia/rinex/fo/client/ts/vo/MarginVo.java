package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** The initial and maintenance margin of a contract under a margin code. */
public class MarginVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String marCode;
	private String cont;
	private BigDecimal init;
	private BigDecimal main;

	public String getMarCode() {
		return marCode;
	}

	public void setMarCode(final String marCode) {
		this.marCode = marCode;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(final String cont) {
		this.cont = cont;
	}

	public BigDecimal getInit() {
		return init;
	}

	public void setInit(final BigDecimal init) {
		this.init = init;
	}

	public BigDecimal getMain() {
		return main;
	}

	public void setMain(final BigDecimal main) {
		this.main = main;
	}
}
