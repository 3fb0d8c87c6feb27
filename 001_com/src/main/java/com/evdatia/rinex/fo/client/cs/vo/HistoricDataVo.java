package com.evdatia.rinex.fo.client.cs.vo;

/** Historic chart data of a rate. */
public class HistoricDataVo {

	/** Whether charts draw the mid rate (the chart bid/ask mode 4); other modes turn it off. */
	public static boolean midRateMode = true;
}
