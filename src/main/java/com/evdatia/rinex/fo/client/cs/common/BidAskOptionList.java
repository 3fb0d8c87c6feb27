package com.evdatia.rinex.fo.client.cs.common;

import com.evdatia.rinex.chart.common.vo.BidAskOptionVo;

import java.util.ArrayList;
import java.util.List;

/** The prices a chart can show: the bid, the ask or both. */
public final class BidAskOptionList {

	/**
	 * The list from create keeps this order.
	 */
	private static final String[] CODES = { "BID", "ASK", "BID_ASK" };

	private BidAskOptionList() {
	}

	/** A new list, so that each holder sets its own locale. */
	public static List<BidAskOptionVo> create() {
		// Capacity equals the code count, so filling never resizes the list.
		final List<BidAskOptionVo> list = new ArrayList<BidAskOptionVo>(CODES.length);
		for (final String code : CODES) {
			list.add(new BidAskOptionVo(code));
		}
		return list;
	}
}
