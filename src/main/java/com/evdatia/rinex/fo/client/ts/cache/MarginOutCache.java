/*
 * Keeps margin-out requests in two maps keyed by their Long reference, one active and one
 * inactive, and notifies a separate listener list for each. updateMarginOut enriches each record
 * with the client name and beneficiary bank name from ClientCache and BankNameResolver, then files
 * it. A record that turns inactive is taken out of the active map, with a matching sequence of
 * listener events. The single instance registers with the ClientSession, which can clear both maps
 * or only the inactive one. The query methods scan the active map for a client's pending or open
 * requests.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.MarginOutActiveListener;
import com.evdatia.rinex.fo.client.ts.connection.MarginOutBroadcaster;
import com.evdatia.rinex.fo.client.ts.connection.MarginOutInactiveListener;
import com.evdatia.rinex.fo.client.ts.connection.MarginOutSource;
import com.evdatia.rinex.fo.client.ts.core.Cache;
import com.evdatia.rinex.fo.client.ts.util.client.BankNameResolver;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MarginOutCache implements Cache, ConnectionListener, MarginOutBroadcaster, MarginOutSource {

	private final transient Log log = LogFactory.getLog(MarginOutCache.class);

	private static final MarginOutCache instance = new MarginOutCache();

	// Active margin-outs indexed by reference
	private final Map<Long, MarginOutVo> activeByRef = new HashMap<Long, MarginOutVo>();
	// Inactive margin-outs indexed by reference
	private final Map<Long, MarginOutVo> inactiveByRef = new HashMap<Long, MarginOutVo>();

	private final List<MarginOutActiveListener> activeListeners = Collections
	.synchronizedList(new ArrayList<MarginOutActiveListener>());
	private final List<MarginOutInactiveListener> inactiveListeners = Collections
	.synchronizedList(new ArrayList<MarginOutInactiveListener>());

	private final ClientCache clientCache;
	private final ClientSession connectionHub;

	private MarginOutCache() {
		clientCache = ClientCache.getInstance();
		connectionHub = ClientSession.getInstance();
		connectionHub.addConnectionListener(this);
	}

	public static MarginOutCache getInstance() {
		return instance;
	}

	public synchronized void updateMarginOut(MarginOutVo newMarginOut, String operation) {
		log.debug(operation + " -> " + newMarginOut);
		if (newMarginOut != null) {			
			ClientVo client = clientCache.getClient(newMarginOut.getCltCode());
			if (client != null) {
				String clientName = client.getName();
				if (StringUtils.isNotEmpty(clientName)) {
					newMarginOut.setClientName(clientName);
				}
				// An empty resolved bank name leaves the record's existing bank name untouched.
				if (StringUtils.isNotEmpty(BankNameResolver.getBankName(client))) {
					newMarginOut.setBankBenName(BankNameResolver.getBankName(client));
				}
			}
			if (newMarginOut.getIsActive()) {
				// ADD for a reference that is already active becomes UPDATE, so listeners can tell
				// a resent request from a new one. The stored record is replaced either way.
				if ("ADD".equals(operation) && activeByRef.containsKey(newMarginOut.getRef())) {
					operation = "UPDATE"; // a request sent again has changed
				}
				if ("ADD".equals(operation) || "UPDATE".equals(operation)) {
					activeByRef.put(newMarginOut.getRef(), newMarginOut);
				} else if ("REMOVE".equals(operation)) {
					activeByRef.remove(newMarginOut.getRef());
				}
				// Listeners receive the operation as rewritten above. Any operation other than
				// ADD, UPDATE or REMOVE leaves the map unchanged but is still passed on.
				notifyActiveListeners(newMarginOut, operation);
			} else {
				log.debug(newMarginOut);
				// The inactive record is stored and passed to inactive listeners with the caller's
				// operation unchanged.
				inactiveByRef.put(newMarginOut.getRef(), newMarginOut);
				notifyInactiveListeners(newMarginOut, operation);
				// If the reference was active, active listeners get UPDATE with the final record
				// and then REMOVE. A reference that was never active produces no active event.
				if (activeByRef.remove(newMarginOut.getRef()) != null) { // a request that ended has changed, and leaves the active list
					notifyActiveListeners(newMarginOut, "UPDATE");
					notifyActiveListeners(newMarginOut, "REMOVE");
				}
			}
		} else if ("REMOVE_ALL".equals(operation)) {
			// Both maps are emptied before either listener list hears REMOVE_ALL.
			activeByRef.clear();
			inactiveByRef.clear();
			notifyActiveListeners(null, "REMOVE_ALL");
			notifyInactiveListeners(null, "REMOVE_ALL");
		} else if ("REMOVE_ALL_INACTIVE".equals(operation)) {
			inactiveByRef.clear();
			notifyInactiveListeners(null, "REMOVE_ALL");
		}
	}

	/**
	 * Null and already-registered listeners are ignored, so each listener is called at most once
	 * per change.
	 */
	@Override
	public void addActiveListener(MarginOutActiveListener newListener) {
		synchronized (this.activeListeners) {
			if (newListener != null) {
				if (!this.activeListeners.contains(newListener)) {
					this.activeListeners.add(newListener);
				}
			}
		}
	}

	@Override
	public void removeActiveListener(MarginOutActiveListener oldListener) {
		synchronized (this.activeListeners) {
			this.activeListeners.remove(oldListener);			
		}
	}

	/**
	 * Calls listeners in registration order on the caller's thread. An exception from one listener
	 * ends the loop and reaches the caller.
	 */
	@Override
	public void notifyActiveListeners(MarginOutVo newMarginOut, String operation) {
		synchronized (this.activeListeners) {
			for (MarginOutActiveListener cl : this.activeListeners) {
				cl.onMarginOutChanged(newMarginOut, operation);
			}
		}
	}

	@Override
	public void addInactiveListener(MarginOutInactiveListener newListener) {
		synchronized (this.inactiveListeners) {
			if (newListener != null) {
				if (!this.inactiveListeners.contains(newListener)) {
					this.inactiveListeners.add(newListener);
				}
			}
		}
	}

	@Override
	public void removeInactiveListener(MarginOutInactiveListener oldListener) {
		synchronized (this.inactiveListeners) {
			this.inactiveListeners.remove(oldListener);			
		}
	}

	@Override
	public void notifyInactiveListeners(MarginOutVo newMarginOut, String operation) {
		synchronized (this.inactiveListeners) {
			for (MarginOutInactiveListener cl : this.inactiveListeners) {
				cl.onMarginOutChanged(newMarginOut, operation);
			}
		}
	}

	@Override
	public void onConnectionStatusChanged(ConnectionVo connection) {
		// Drop all cached data on these states; only the inactive entries on status 179
		if (connection.getStatus(15) || connection.getStatus(46)
				|| connection.getStatus(56)
				|| connection.getStatus(8) || connection.getStatus(146)) {
			updateMarginOut(null, "REMOVE_ALL");
		} else if (connection.getStatus() == 179) {
			updateMarginOut(null, "REMOVE_ALL_INACTIVE");
		}
	}

	/**
	 * Looks only in the active map and returns null for an unknown reference. getInactive does the
	 * same for the inactive map.
	 */
	public MarginOutVo getActive(Long ref) {
		return activeByRef.get(ref);
	}

	public MarginOutVo getInactive(Long ref) {
		return inactiveByRef.get(ref);
	}

	/**
	 * Returns the first active record for the client whose status is P, in HashMap iteration
	 * order. With several matches, which one comes back is not fixed; with none, the result is
	 * null. cltCode must not be null.
	 */
	public synchronized MarginOutVo findPendingByClient(String cltCode) {
		MarginOutVo pendingMargin = null;
		Iterator<MarginOutVo> activeIt = activeByRef.values().iterator();
		while (activeIt.hasNext()) {
			MarginOutVo marginOut = (MarginOutVo)activeIt.next();
			if (cltCode.equals(marginOut.getCltCode()) && "P".equals(marginOut.getStatus())) {
				pendingMargin = marginOut;
				break;
			}
		}
		return pendingMargin;
	}

	/**
	 * Counts active records for the client whose status is anything other than C, R or E, a null
	 * status included. Example: statuses P, C and null for one client give 2.
	 */
	public synchronized int countOpenByClient(String cltCode) {
		int cnt = 0;
		Iterator<MarginOutVo> activeIt = activeByRef.values().iterator();
		while (activeIt.hasNext()) {
			MarginOutVo marginOut = (MarginOutVo)activeIt.next();
			if (cltCode.equals(marginOut.getCltCode())) {
				String marginOutStatus = marginOut.getStatus();
				if (!"C".equals(marginOutStatus) && !"R".equals(marginOutStatus)
						&& !"E".equals(marginOutStatus)) {
					cnt++;
				}
			}
		}
		return cnt;
	}
}
