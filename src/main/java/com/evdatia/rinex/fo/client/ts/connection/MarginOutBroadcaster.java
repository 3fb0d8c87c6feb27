package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;

/** Tells the listeners of active and inactive margin-out requests. */
public interface MarginOutBroadcaster {

	/**
	 * Active events pair with MarginOutActiveListener, inactive ones with
	 * MarginOutInactiveListener.
	 */
	void notifyActiveListeners(MarginOutVo marginOut, String operation);

	void notifyInactiveListeners(MarginOutVo marginOut, String operation);
}
