package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

/** A view or store that follows the session's connection to update its client data. */
public interface ClientUpdateListener extends ConnectionListener {

	/** The connection's status changed: told under this name to the views that log in. */
	default void onStatusChanged(ConnectionVo connection) {
	}

	/**
	 * Overrides ConnectionListener's empty default to forward to onStatusChanged, so login views
	 * override only that name.
	 */
	default void onConnectionChanged(ConnectionVo connection) {
		onStatusChanged(connection);
	}

	/** A rate of the rate store (ts.cache.RateCache) was added, updated or cleared (REMOVE_ALL). */
	default void onRateChanged(RateVo rate, String action) {
	}
}
