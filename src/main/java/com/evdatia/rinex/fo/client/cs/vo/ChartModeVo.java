package com.evdatia.rinex.fo.client.cs.vo;

import com.evdatia.rinex.chart.common.vo.CodeVo;

/** How a chart draws its prices, by code (LINE, BAR, CANDLE). */
public class ChartModeVo extends CodeVo {

	private static final long serialVersionUID = 1L;

	public ChartModeVo(final String code) {
		// Any code is accepted; nothing here limits it to LINE, BAR or CANDLE.
		super(code);
	}
}
