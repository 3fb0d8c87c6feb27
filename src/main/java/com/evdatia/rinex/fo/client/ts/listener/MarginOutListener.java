package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;

/** Told of each change of an active margin-out request (ts.core.BalanceRegistry). */
public interface MarginOutListener {

	/**
	 * Receives the margin-out request and the action that changed it.
	 */
	void onMarginOutNotify(MarginOutVo marginOut, String action);
}
