package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.listener.PositionListener;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The open positions of the session, by reference; it tells its position listeners of every change. */
public final class EventHub {

	private static final EventHub instance = new EventHub();

	private final Map<Long, OpenPositionVo> positions = new ConcurrentHashMap<Long, OpenPositionVo>();

	private final List<PositionListener> listeners = new CopyOnWriteArrayList<PositionListener>();

	private EventHub() {
	}

	public static EventHub getInstance() {
		return instance;
	}

	public void register(final PositionListener listener) {
		// A listener already registered is not added a second time.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Keeps (ADD, UPDATE, REVALUE) or forgets (REMOVE) the position; the action REMOVE_ALL forgets every position. The
	 * gateway sends a position under its reference with the lot left: a lot of 0 (closed in full) forgets it.
	 */
	public void updateOpenPosition(final OpenPositionVo position, final String action) {
		// A null position or null lot keeps the action; a lot of zero turns it into REMOVE, and
		// listeners see REMOVE too.
		final String change = position != null && position.getLot() != null && position.getLot().signum() == 0 ? "REMOVE"
				: action;
		if ("REMOVE_ALL".equals(change)) {
			positions.clear();
		} else if ("REMOVE".equals(change)) {
			positions.remove(position.getRef());
		} else if (position != null) {
			positions.put(position.getRef(), position);
		}
		// Listeners are told after the map has changed, with the action as changed above, even
		// when no position was kept.
		for (final PositionListener listener : listeners) {
			listener.applyPositionChange(position, change);
		}
	}

	/** Whether the client holds any open position. */
	public boolean hasOpenPosition(final String cltCode) {
		for (final OpenPositionVo position : positions.values()) {
			// cltCode must not be null; positions with a null client code never match.
			if (cltCode.equals(position.getCltCode())) {
				return true;
			}
		}
		return false;
	}

	/** The open positions of a client's contract on one side ("B" or "S"). */
	public List<OpenPositionVo> getOpenPositions(final String cltCode, final String cont, final String bs) {
		final List<OpenPositionVo> list = new ArrayList<OpenPositionVo>();
		for (final OpenPositionVo position : positions.values()) {
			// All three arguments must be non-null; a position with any of these fields null never
			// matches.
			if (cltCode.equals(position.getCltCode()) && cont.equals(position.getCont()) && bs.equals(position.getBs())) {
				list.add(position);
			}
		}
		return list;
	}

	/** Every open position of the session. */
	public List<OpenPositionVo> getOpenPositions() {
		// A copy, so changing the list leaves the positions untouched.
		return new ArrayList<OpenPositionVo>(positions.values());
	}

	/** The listener no longer follows the positions. */
	public void unregister(final PositionListener listener) {
		listeners.remove(listener);
	}
}
