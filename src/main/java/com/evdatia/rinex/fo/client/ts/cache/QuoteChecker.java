package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.common.TradeListener;
import com.evdatia.rinex.fo.client.ts.connection.OrderEventListener;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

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
		// Listeners get the change that keep reports, not the action passed in.
		final String change = keep(record, action);
		for (final TradeListener listener : listeners) {
			listener.onTradeChanged(record, change);
		}
	}

	protected Long keyOf(final TradeVo record) {
		return record.getRef();
	}

	/**
	 * References stay selected when their trade leaves the store. getSelectedItems returns only
	 * selections whose trade is still kept.
	 */
	private final Set<Long> selectedRefs = new CopyOnWriteArraySet<Long>();

	/** Every trade kept, by reference. */
	public List<TradeVo> getTrades() {
		final List<TradeVo> trades = values();
		// Sorts the list that values() returns, in place. Every trade must have a reference.
		Collections.sort(trades, new Comparator<TradeVo>() {
			public int compare(final TradeVo a, final TradeVo b) {
				return a.getRef().compareTo(b.getRef());
			}
		});
		return trades;
	}

	/** Marks the trade chosen, or no longer chosen, for the trade report. */
	public void setSelected(final TradeVo trade, final boolean selected) {
		if (selected) {
			selectedRefs.add(trade.getRef());
		} else {
			selectedRefs.remove(trade.getRef());
		}
	}

	public boolean isSelected(final TradeVo trade) {
		return selectedRefs.contains(trade.getRef());
	}

	/** The trades kept that are chosen for the trade report, by reference. */
	public List<TradeVo> getSelectedItems() {
		final List<TradeVo> selected = new ArrayList<TradeVo>();
		for (final TradeVo trade : getTrades()) {
			if (isSelected(trade)) {
				selected.add(trade);
			}
		}
		return selected;
	}

	public void removeListener(final TradeListener listener) {
		listeners.remove(listener);
	}

	/** Whether a trade of the client in the contract, of the lot, waits for the gateway's answer (status P). */
	public boolean isTradeInfoPending(final String cltCode, final String cont, final BigDecimal lot) {
		// cltCode, cont and lot must not be null. compareTo ignores scale, so a lot of 1.0 matches
		// 1.00.
		for (final TradeVo trade : values()) {
			if ("P".equals(trade.getStatus()) && cltCode.equals(trade.getCltCode()) && cont.equals(trade.getCont())
					&& trade.getLot() != null && trade.getLot().compareTo(lot) == 0) {
				return true;
			}
		}
		return false;
	}
}
