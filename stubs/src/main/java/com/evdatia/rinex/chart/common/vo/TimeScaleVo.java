package com.evdatia.rinex.chart.common.vo;

/** Stand-in for outside code (the Rinex chart library): a time scale of the charts, by its code (TIC, M01 ... MN1). */
public class TimeScaleVo extends CodeVo {

	private static final long serialVersionUID = 1L;

	public TimeScaleVo(final String code) {
		super(code);
	}
}
