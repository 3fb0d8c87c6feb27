package com.evdatia.rinex.chart.common.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for outside code (the Rinex chart library): a cache of chart records, read in the order they were put
 * and by the time scale each was put under; a record put under a time scale replaces the one before it there.
 */
public class CrossCache {

	private final List<Object> items = new ArrayList<Object>();
	private final Map<String, Object> byTimeScale = new HashMap<String, Object>();

	public synchronized void put(final String timeScaleCode, final Object item) {
		final Object old = byTimeScale.put(timeScaleCode, item);
		if (old != null) {
			items.remove(old);
		}
		items.add(item);
	}

	/** Puts the records before those the cache holds, keeping their order. */
	public synchronized void addFirst(final List<?> records) {
		items.addAll(0, records);
	}

	/** Puts the records after those the cache holds. */
	public synchronized void addAll(final List<?> records) {
		items.addAll(records);
	}

	public synchronized Object getItem(final int index) {
		return items.get(index);
	}

	public synchronized Object getItemByTimeScaleCode(final String timeScaleCode) {
		return byTimeScale.get(timeScaleCode);
	}

	public synchronized int size() {
		return items.size();
	}
}
