package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;

/** A binary-option definition, filed under the rate it is written on. */
public class BoDefVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rateCode;

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(final String rateCode) {
		this.rateCode = rateCode;
	}
}
