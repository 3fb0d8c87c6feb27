package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.RateVo;

/** A rate listener that takes each change of the rate store as onRateChanged (the action: ADD, UPDATE, REMOVE_ALL). */
public interface RateListener2 extends RateListener {

	/**
	 * Replaces the forward to onRate: each change goes to onRateChanged with its action.
	 */
	default void onRateUpdate(final RateVo rate, final String action) {
		onRateChanged(rate, action);
	}

	void onRateChanged(RateVo rate, String action);
}
