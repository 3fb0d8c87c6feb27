package com.evdatia.rinex.fo.common.db.fo.vo.rate;

import java.io.Serializable;

/** The quote mode of a rate (how the dealer quotes it). */
public class RateQuoteModeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are final with no setters, so a quote mode is fixed once built. The constructor
	 * accepts null.
	 */
	private final String rateCode;
	private final String quoteMode;

	public RateQuoteModeVo(final String rateCode, final String quoteMode) {
		this.rateCode = rateCode;
		this.quoteMode = quoteMode;
	}

	public String getRateCode() {
		return rateCode;
	}

	public String getQuoteMode() {
		return quoteMode;
	}
}
