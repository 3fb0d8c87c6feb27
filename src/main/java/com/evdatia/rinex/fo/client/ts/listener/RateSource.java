/*
 * Three separate listener registries: rate listeners get a rate with an action, time listeners a
 * Date, and margin listeners only a rate.
 */
package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import java.util.Date;

/** A source of rate, rate-time and margin-mode events. */
public interface RateSource {

	/**
	 * RateListener comes from the connection package, unlike the time and margin listener types
	 * here.
	 */
	void addRateListener(RateListener listener);

	void removeRateListener(RateListener listener);

	void notifyRateListeners(RateVo rate, String action);

	void addTimeListener(TimeListener listener);

	void removeTimeListener(TimeListener listener);

	void notifyTimeListeners(Date lastUpdate);

	void addMarginListener(MarginListener listener);

	void removeMarginListener(MarginListener listener);

	void notifyMarginListeners(RateVo rate);
}
