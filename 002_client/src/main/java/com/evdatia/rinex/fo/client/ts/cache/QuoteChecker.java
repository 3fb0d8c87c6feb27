package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.common.TradeListener;
import com.evdatia.rinex.fo.client.ts.connection.OrderEventListener;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The trades of the session by reference; it tells its listeners of every change. */
public final class QuoteChecker extends RecordStore<Long, TradeVo> {

	private static final QuoteChecker instance = new QuoteChecker();

	private final List<TradeListener> listeners = new CopyOnWriteArrayList<TradeListener>();

	private QuoteChecker() {
	}

	public static QuoteChecker getInstance() {
		return instance;
	}

	public void addListener(final TradeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Registers a listener of both the trades kept here and the orders that OrderCache keeps. */
	public <L extends TradeListener & OrderEventListener> void register(final L listener) {
		addListener(listener);
		OrderCache.getInstance().addListener(listener);
	}

	public void updateTrade(final TradeVo record, final String action) {
		keep(record, action);
		for (final TradeListener listener : listeners) {
			listener.onTradeChanged(record, action);
		}
	}

	protected Long keyOf(final TradeVo record) {
		return record.getRef();
	}
}
