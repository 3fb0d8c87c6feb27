package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.RateVo;

/** Told when a rate is added, updated or cleared (REMOVE_ALL). */
public interface RateListener {

	/**
	 * Entry point for the rate store. It forwards to onRate so the client group dialog can
	 * override that name alone.
	 */
	default void onRateUpdate(final RateVo rate, final String action) {
		onRate(rate, action);
	}

	/** Told of the rate code the user chose in a trade panel. */
	default void rateChanged(final String rateCode) {
	}

	/** Told of a rate added, removed, suspended or changed (listeners that follow single rates). */
	default void onRateAdded(final RateVo rate) {
	}

	default void onRateRemoved(final RateVo rate) {
	}

	default void onRateSuspended(final RateVo rate) {
	}

	default void onRateChanged(final RateVo rate) {
	}

	/** Told of each change of the rate store under the name the client group dialog takes it by. */
	default void onRate(final RateVo rate, final String action) {
	}
}
