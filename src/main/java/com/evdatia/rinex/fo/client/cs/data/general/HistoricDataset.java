package com.evdatia.rinex.fo.client.cs.data.general;

import com.evdatia.rinex.chart.common.cache.CrossCache;
import com.evdatia.rinex.fo.client.cs.vo.HistoricDataVo;

import java.util.List;

/**
 * The history of a chart: the finished bars, oldest first (the persistent cache), and the bar still running at
 * each time scale (the transient cache).
 */
public class HistoricDataset {

	private final CrossCache persistentCache = new CrossCache();
	private final CrossCache transientCache = new CrossCache();

	public void addPersistentCache(final List<HistoricDataVo> bars) {
		persistentCache.addAll(bars);
	}

	/** Puts the bar still running at its time scale; null leaves the cache as it is. */
	public void updateTransientCache(final HistoricDataVo bar) {
		// An empty transient payload parses to null, so the cache then keeps whatever running bar
		// it already had.
		if (bar != null) {
			// Keyed by the bar's time scale code.
			transientCache.put(bar.getTimeScaleCode(), bar);
		}
	}

	public CrossCache getPersistentCache() {
		return persistentCache;
	}

	public CrossCache getTransientCache() {
		return transientCache;
	}

	public int getPersistentCacheSize() {
		return persistentCache.size();
	}
}
