package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.LiquidationVo;

/** Tells the listeners of active and inactive liquidations. */
public interface LiquidationBroadcaster {

	/**
	 * Pairs with LiquidationActiveListener; inactive events pair with ClientFilterListener, as
	 * LiquidationSource registers them.
	 */
	void notifyActiveListeners(LiquidationVo liquidation, String operation);

	void notifyInactiveListeners(LiquidationVo liquidation, String operation);
}
