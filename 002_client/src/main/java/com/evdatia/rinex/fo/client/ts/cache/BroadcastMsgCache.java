package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.vo.BroadcastMsgVo;

/** The broadcast messages of the session by reference. */
public final class BroadcastMsgCache extends RecordStore<Long, BroadcastMsgVo> {

	private static final BroadcastMsgCache instance = new BroadcastMsgCache();

	private BroadcastMsgCache() {
	}

	public static BroadcastMsgCache getInstance() {
		return instance;
	}

	public void updateBroadcastMsg(final BroadcastMsgVo record, final String action) {
		keep(record, action);
	}

	protected Long keyOf(final BroadcastMsgVo record) {
		return record.getRef();
	}
}
