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

	protected String keyOf(final MarginVo record) {
		return record.getMarCode() + "-" + record.getCont();
	}
}
