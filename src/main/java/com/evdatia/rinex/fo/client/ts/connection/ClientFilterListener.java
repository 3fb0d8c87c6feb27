package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.LiquidationVo;

/** Told when an inactive (history) liquidation is added or cleared. */
public interface ClientFilterListener {

	/**
	 * Same signature as LiquidationActiveListener, so a class implementing both cannot tell the
	 * lists apart.
	 */
	void onLiquidationChanged(LiquidationVo liquidation, String operation);
}
