package com.evdatia.rinex.chart.common.vo;

/** Stand-in for outside code (the Rinex chart library): the prices a chart shows, by code (BID, ASK, BID_ASK). */
public class BidAskOptionVo extends CodeVo {

	private static final long serialVersionUID = 1L;

	public BidAskOptionVo(final String code) {
		super(code);
	}
}
