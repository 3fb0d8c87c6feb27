package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.BroadcastMsgVo;

/** Told of each broadcast message the gateway sends (ts.core.MarketRegistry). */
public interface BroadcastMsgListener {

	/**
	 * Called once per broadcast message, with the action for it.
	 */
	void onBroadcastMsg(BroadcastMsgVo broadcastMsg, String action);
}
