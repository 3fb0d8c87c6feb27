package com.evdatia.rinex.fo.client.cs.engine;

import com.evdatia.rinex.fo.client.cs.feed.observer.RateSubscription;
import com.evdatia.rinex.fo.client.cs.service.TickDataStore;
import com.evdatia.rinex.fo.client.cs.vo.TickDataVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The chart station's store of ticks, by rate: the latest ticks of each rate, oldest first, and the subscriptions
 * of the tick charts. Once started it hands each rate's new ticks to its subscriptions.
 */
public final class ClientContextHolder implements TickDataStore {

	private static final transient Log log = LogFactory.getLog(ClientContextHolder.class);

	/** The most ticks kept for a rate. */
	public static final int MAX_TICKS = 1000;

	private static final ClientContextHolder INSTANCE = new ClientContextHolder();

	/**
	 * Ticks are ordered by last update time only, so two ticks with the same time compare equal
	 * and the later one stored replaces the earlier.
	 */
	private static final Comparator<TickDataVo> BY_TIME = new Comparator<TickDataVo>() {
		public int compare(final TickDataVo a, final TickDataVo b) {
			return a.getLastUpdateTime().compareTo(b.getLastUpdateTime());
		}
	};

	/**
	 * The map is concurrent, but each list in it is a plain ArrayList, read and changed only while
	 * holding this instance's lock.
	 */
	private final Map<String, List<TickDataVo>> ticks = new ConcurrentHashMap<String, List<TickDataVo>>();
	private final List<RateSubscription> subscriptions = new CopyOnWriteArrayList<RateSubscription>();
	private volatile int clientType;
	private volatile boolean running;

	private ClientContextHolder() {
	}

	public static ClientContextHolder getInstance() {
		return INSTANCE;
	}

	public int getClientType() {
		return clientType;
	}

	/** The kind of client the ticks are kept for (300: the chart station). */
	public void setClientType(final int clientType) {
		this.clientType = clientType;
	}

	/** Starts handing new ticks to the subscriptions. */
	public void start() {
		running = true;
	}

	/** Stops handing ticks on; the ticks stay stored. */
	public void stop() {
		running = false;
	}

	/** The stored ticks of the rate, oldest first, or null when there are none. */
	public List<TickDataVo> getTicks(final String rateCode) {
		final List<TickDataVo> list = ticks.get(rateCode);
		// The copy is made under the same lock storeTicks writes under, so it never sees a list
		// mid-insert, and the caller may change it freely.
		synchronized (this) {
			return list == null || list.isEmpty() ? null : new ArrayList<TickDataVo>(list);
		}
	}

	/**
	 * Stores ticks of the rate: a tick at the time of a stored one replaces it, the oldest go beyond
	 * {@link #MAX_TICKS}. Once started, the subscriptions of the rate hear of the ticks.
	 */
	public void storeTicks(final String rateCode, final List<TickDataVo> newTicks) {
		synchronized (this) {
			List<TickDataVo> list = ticks.get(rateCode);
			if (list == null) {
				list = new ArrayList<TickDataVo>();
				ticks.put(rateCode, list);
			}
			for (final TickDataVo tick : newTicks) {
				// The search needs the list sorted by BY_TIME, which every insert here keeps. A
				// miss returns -(insertion point) - 1; for example, -3 inserts at index 2.
				final int at = Collections.binarySearch(list, tick, BY_TIME);
				if (at >= 0) {
					list.set(at, tick);
				} else {
					list.add(-at - 1, tick);
				}
			}
			if (list.size() > MAX_TICKS) {
				// Drops the oldest from the front. For example, 1005 ticks lose the first 5.
				list.subList(0, list.size() - MAX_TICKS).clear();
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Stored " + newTicks.size() + " ticks of " + rateCode);
		}
		// Subscriptions are told outside the lock and get the ticks as they were passed in, not
		// the merged list.
		if (running) {
			for (final RateSubscription subscription : subscriptions) {
				if (rateCode.equals(subscription.getRateCode())) {
					subscription.onTicks(newTicks);
				}
			}
		}
	}

	public void addSubscription(final RateSubscription subscription) {
		subscriptions.add(subscription);
	}

	public void removeSubscription(final RateSubscription subscription) {
		subscriptions.remove(subscription);
	}
}
