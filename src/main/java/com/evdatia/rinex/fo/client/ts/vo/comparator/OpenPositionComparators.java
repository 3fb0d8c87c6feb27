package com.evdatia.rinex.fo.client.ts.vo.comparator;

import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;

import java.util.Comparator;

/** Orders of open positions. */
public final class OpenPositionComparators {

	/** First in, first out: the oldest position (lowest reference) first. */
	public static final Comparator<OpenPositionVo> FIFO = new Comparator<OpenPositionVo>() {
		// Order follows compareTo of the references. A null reference throws NullPointerException.
		public int compare(final OpenPositionVo a, final OpenPositionVo b) {
			return a.getRef().compareTo(b.getRef());
		}
	};

	private OpenPositionComparators() {
	}
}
