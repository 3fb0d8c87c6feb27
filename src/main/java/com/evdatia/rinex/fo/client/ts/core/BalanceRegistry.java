package com.evdatia.rinex.fo.client.ts.core;

import com.evdatia.rinex.fo.client.ts.cache.MarginOutCache;
import com.evdatia.rinex.fo.client.ts.connection.MarginOutActiveListener;
import com.evdatia.rinex.fo.client.ts.listener.MarginOutListener;
import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;

/** Registers the main window's margin-out listeners with the margin-out store: each is told of every active request's change. */
public final class BalanceRegistry {

	private static final BalanceRegistry instance = new BalanceRegistry();

	private BalanceRegistry() {
	}

	public static BalanceRegistry getInstance() {
		return instance;
	}

	public void addListener(final MarginOutListener listener) {
		// Each call wraps the listener in a new adapter object, so adding the same listener twice
		// registers two distinct adapters.
		MarginOutCache.getInstance().addActiveListener(new MarginOutActiveListener() {
			public void onMarginOutChanged(final MarginOutVo marginOut, final String operation) {
				// The operation is passed on unchanged under the listener's onMarginOutNotify
				// name.
				listener.onMarginOutNotify(marginOut, operation);
			}
		});
	}
}
