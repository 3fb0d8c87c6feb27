package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;

/** Told when an inactive (history) margin-out request is added or cleared. */
public interface MarginOutInactiveListener {

	/**
	 * Reached through notifyInactiveListeners of MarginOutBroadcaster.
	 */
	void onMarginOutChanged(MarginOutVo marginOut, String operation);
}
