package com.evdatia.rinex.fo.client.ts.core;

import com.evdatia.rinex.fo.client.ts.cache.BroadcastMsgCache;
import com.evdatia.rinex.fo.client.ts.listener.BroadcastMsgListener;

/** Registers the main window's broadcast message listeners with the broadcast store. */
public final class MarketRegistry {

	private static final MarketRegistry instance = new MarketRegistry();

	private MarketRegistry() {
	}

	public static MarketRegistry getInstance() {
		return instance;
	}

	/**
	 * Passes the listener straight to the broadcast store; this registry keeps no list of its own.
	 */
	public void addListener(final BroadcastMsgListener listener) {
		BroadcastMsgCache.getInstance().addListener(listener);
	}
}
