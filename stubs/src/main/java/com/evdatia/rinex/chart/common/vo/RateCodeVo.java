package com.evdatia.rinex.chart.common.vo;

/** Stand-in for outside code (the Rinex chart library): a rate a chart can show, by its code (e.g. EURUSD). */
public class RateCodeVo extends CodeVo {

	private static final long serialVersionUID = 1L;

	public RateCodeVo(final String code) {
		super(code);
	}
}
