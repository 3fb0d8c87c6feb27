package com.evdatia.rinex.fo.client.cs.service;

import com.evdatia.rinex.chart.common.event.EventHub;
import com.evdatia.rinex.fo.client.cs.config.ChartStationConfiguration;
import com.evdatia.rinex.fo.client.cs.vo.TickDataVo;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Chart Station's hub of chart data: each quote of the station's rate store becomes a tick of the tick stores
 * registered with it, so that the tick charts follow the live rates.
 */
public class ChartEventHub implements EventHub, RateListener {

	/**
	 * Copy-on-write, so a store subscribing while a quote is delivered does not disturb the loop;
	 * that quote reaches the stores listed when delivery began.
	 */
	private final List<TickDataStore> stores = new CopyOnWriteArrayList<TickDataStore>();

	public ChartEventHub(final ChartStationConfiguration configuration, final RateCache rateCache) {
		// From construction on, every quote of the rate cache reaches this hub.
		rateCache.addRateListener(this);
	}

	/** The store hears of every quote from now on. */
	public void subscribe(final TickDataStore store) {
		// A store subscribed twice receives every tick twice.
		stores.add(store);
	}

	public void onRateUpdate(final RateVo rate, final String action) {
		// A quote missing its bid or ask makes no tick.
		if (rate == null || rate.getBid() == null || rate.getAsk() == null) {
			return;
		}
		final TickDataVo tick = new TickDataVo();
		tick.setRateCode(rate.getRateCode());
		tick.setBid(rate.getBid());
		tick.setAsk(rate.getAsk());
		// A quote without an update time takes the time it arrived.
		tick.setLastUpdateTime(rate.getLastUdt() != null ? rate.getLastUdt() : new Date());
		for (final TickDataStore store : stores) {
			// Every store receives the same tick object, each in its own one-element list.
			store.storeTicks(rate.getRateCode(), Collections.singletonList(tick));
		}
	}
}
