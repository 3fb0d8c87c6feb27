/*
 * Keeps the session's broadcast messages in a singleton store keyed by getRef, built on
 * RecordStore's keep. Each update is applied to the store first and then passed with its action to
 * every registered listener, so listeners that read the store already see the change.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.vo.BroadcastMsgVo;

/** The broadcast messages of the session by reference. */
public final class BroadcastMsgCache extends RecordStore<Long, BroadcastMsgVo> {

	private static final BroadcastMsgCache instance = new BroadcastMsgCache();

	private BroadcastMsgCache() {
	}

	public static BroadcastMsgCache getInstance() {
		return instance;
	}

	public void updateBroadcastMsg(final BroadcastMsgVo record, final String action) {
		// Keeping before notifying means a listener querying the store finds the new record.
		keep(record, action);
		notifyListeners(record, action);
	}

	protected Long keyOf(final BroadcastMsgVo record) {
		return record.getRef();
	}

	/**
	 * A copy-on-write list lets listeners be added while a notification loop is running, without
	 * disturbing that loop.
	 */
	private final java.util.List<com.evdatia.rinex.fo.client.ts.listener.BroadcastMsgListener> listeners =
			new java.util.concurrent.CopyOnWriteArrayList<com.evdatia.rinex.fo.client.ts.listener.BroadcastMsgListener>();

	/** The listener is told of every broadcast message kept. */
	public void addListener(final com.evdatia.rinex.fo.client.ts.listener.BroadcastMsgListener listener) {
		// A null listener, or one already present, is ignored, so each listener is told once per
		// update.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	private void notifyListeners(final BroadcastMsgVo record, final String action) {
		for (final com.evdatia.rinex.fo.client.ts.listener.BroadcastMsgListener listener : listeners) {
			// A listener that throws ends the loop, and later listeners are not told, though the
			// record is already kept.
			listener.onBroadcastMsg(record, action);
		}
	}
}
