package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.vo.MarginVo;

/** The margins of the session by margin code and contract. */
public final class MarginCache extends RecordStore<String, MarginVo> {

	private static final MarginCache instance = new MarginCache();

	private MarginCache() {
	}

	public static MarginCache getInstance() {
		return instance;
	}

	public void updateMargin(final MarginVo record, final String action) {
		keep(record, action);
	}

	/** The margin of the contract under the margin code, else the margin code's margin of every contract (*). */
	public MarginVo getMargin(final String marCode, final String cont) {
		// Margin code M1 and contract X try "M1-X", then "M1-*"; the result is null if neither is
		// held.
		final MarginVo margin = get(marCode + "-" + cont);
		return margin != null ? margin : get(marCode + "-*");
	}

	protected String keyOf(final MarginVo record) {
		return record.getMarCode() + "-" + record.getCont();
	}
}
