package com.evdatia.rinex.fo.client.ts.core;

import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.listener.OrderListener;

/** Registers the main window's order listeners with the order store: each is told of every order added or updated. */
public final class AccountRegistry {

	private static final AccountRegistry instance = new AccountRegistry();

	private AccountRegistry() {
	}

	public static AccountRegistry getInstance() {
		return instance;
	}

	public void addListener(final OrderListener listener) {
		// Nothing is kept here; the order store owns the listener list.
		OrderCache.getInstance().register(listener);
	}
}
