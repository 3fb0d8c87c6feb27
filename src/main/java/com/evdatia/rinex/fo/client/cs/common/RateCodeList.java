package com.evdatia.rinex.fo.client.cs.common;

import com.evdatia.rinex.chart.common.vo.RateCodeVo;

import java.util.ArrayList;
import java.util.List;

/** The rates a chart can show when the trading station has given none. */
public final class RateCodeList {

	/**
	 * The fallback rates, in the order create lists them; each call gives new RateCodeVo objects
	 * for them.
	 */
	private static final String[] CODES = { "EURUSD", "USDJPY", "GBPUSD", "USDCHF", "AUDUSD", "EURJPY" };

	private RateCodeList() {
	}

	/** A new list, so that each holder sets its own locale. */
	public static List<RateCodeVo> create() {
		final List<RateCodeVo> list = new ArrayList<RateCodeVo>(CODES.length);
		for (final String code : CODES) {
			list.add(new RateCodeVo(code));
		}
		return list;
	}
}
