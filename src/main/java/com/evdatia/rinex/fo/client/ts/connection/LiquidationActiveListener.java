package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.LiquidationVo;

/** Told when an active liquidation is added or removed. */
public interface LiquidationActiveListener {

	/**
	 * The liquidation and operation come through LiquidationBroadcaster.notifyActiveListeners.
	 */
	void onLiquidationChanged(LiquidationVo liquidation, String operation);
}
