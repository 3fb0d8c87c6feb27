package com.evdatia.rinex.fo.client.cs.common;

import com.evdatia.rinex.fo.client.cs.vo.ChartModeVo;

import java.util.ArrayList;
import java.util.List;

/** The ways a chart draws its prices. */
public final class ChartModeList {

	/**
	 * Each call to create builds fresh ChartModeVo objects from these codes, in this order.
	 */
	private static final String[] CODES = { "LINE", "BAR", "CANDLE" };

	private ChartModeList() {
	}

	/** A new list, so that each holder sets its own locale. */
	public static List<ChartModeVo> create() {
		final List<ChartModeVo> list = new ArrayList<ChartModeVo>(CODES.length);
		for (final String code : CODES) {
			list.add(new ChartModeVo(code));
		}
		return list;
	}
}
