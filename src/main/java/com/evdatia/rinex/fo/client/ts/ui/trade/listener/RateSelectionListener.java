package com.evdatia.rinex.fo.client.ts.ui.trade.listener;

import com.evdatia.rinex.fo.client.ts.connection.RateListener;

/** A panel where the user chooses the rate; it tells its rate listeners the code of each choice. */
public interface RateSelectionListener {

	void addRateListener(RateListener listener);

	void removeRateListener(RateListener listener);

	void fireRateChanged(String rateCode);

	/**
	 * Same as addRateListener; a listener added this way is removed with removeRateListener.
	 */
	default void registerRateListener(final RateListener listener) {
		addRateListener(listener);
	}
}
