package com.evdatia.rinex.fo.client.cs.vo;

/** A tick of a rate for the charts. */
public class TickDataVo {

	/** Whether charts draw the mid rate (the chart bid/ask mode 4); other modes turn it off. */
	public static boolean midRateMode = true;
}
