package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;

/** Told when an active margin-out request is added, updated or removed. */
public interface MarginOutActiveListener {

	/**
	 * Same signature as MarginOutInactiveListener, so one implementing class cannot tell the two
	 * lists apart.
	 */
	void onMarginOutChanged(MarginOutVo marginOut, String operation);
}
