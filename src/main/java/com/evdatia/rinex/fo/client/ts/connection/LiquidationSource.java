package com.evdatia.rinex.fo.client.ts.connection;

/** Where the listeners of active and inactive liquidations register. */
public interface LiquidationSource {

	void addActiveListener(LiquidationActiveListener listener);

	void removeActiveListener(LiquidationActiveListener listener);

	/**
	 * The inactive (history) listeners are of type ClientFilterListener, not a liquidation-named
	 * type.
	 */
	void addInactiveListener(ClientFilterListener listener);

	void removeInactiveListener(ClientFilterListener listener);
}
