/*
 * Keeps liquidation records in two maps keyed by buy and sell reference, one for active entries
 * and one for inactive ones, and reports each change to a separate listener list. addLiquidations
 * and removeLiquidations copy each batch element into a fresh LiquidationVo and pass it to
 * updateLiquidation. updateLiquidation fills in the client name from ClientCache before filing the
 * record. The single instance registers with the ClientSession: some statuses clear both maps,
 * another clears only the inactive map, and listeners receive REMOVE_ALL in either case. Listeners
 * notified from updateLiquidation run while that method holds the instance lock.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.connection.ClientFilterListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.LiquidationActiveListener;
import com.evdatia.rinex.fo.client.ts.connection.LiquidationBroadcaster;
import com.evdatia.rinex.fo.client.ts.connection.LiquidationSource;
import com.evdatia.rinex.fo.client.ts.core.Cache;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.LiquidationVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;

public class LiquidationCache implements Cache, ConnectionListener, LiquidationBroadcaster, LiquidationSource {

	private final transient Log log = LogFactory.getLog(LiquidationCache.class);

	private static final LiquidationCache instance = new LiquidationCache();

	// Active liquidations indexed by buy and sell reference
	private final Map<String, LiquidationVo> activeByKey = new HashMap<String, LiquidationVo>();
	// Inactive liquidations indexed by buy and sell reference
	private final Map<String, LiquidationVo> inactiveByKey = new HashMap<String, LiquidationVo>();

	/**
	 * Synchronized lists. Every add, remove and notify also locks the list itself, so another
	 * thread cannot register or remove a listener while a notification loop is iterating.
	 */
	private final List<LiquidationActiveListener> activeListeners = Collections.synchronizedList(new ArrayList<LiquidationActiveListener>());
	private final List<ClientFilterListener> inactiveListeners = Collections.synchronizedList(new ArrayList<ClientFilterListener>());

	private final ClientCache clientCache;
	private final ClientSession connectionHub;
	private final ContractService contractCache;

	private LiquidationCache() {
		clientCache = ClientCache.getInstance();
		connectionHub = ClientSession.getInstance();
		contractCache = ContractService.getInstance();
		connectionHub.addConnectionListener(this);
	}

	public static LiquidationCache getInstance() {
		return instance;
	}

	/**
	 * The client name is copied onto the record only when ClientCache knows the client code and
	 * the name is non-empty. Otherwise the record keeps the name it arrived with.
	 */
	public synchronized void updateLiquidation(LiquidationVo newLiquidation, String operation) {
		log.debug(operation + " -> " + newLiquidation);
		if (newLiquidation != null) {
			ClientVo client = clientCache.getClient(newLiquidation.getCltCode());
			if (client != null) {
				String clientName = client.getName();
				if (StringUtils.isNotEmpty(clientName)) {
					newLiquidation.setClientName(clientName);
				}
			}
			// Active records follow the operation: ADD stores or replaces, REMOVE drops by key,
			// anything else is only logged. Inactive records are stored under their key whatever
			// the operation and are reported as ADD.
			if (newLiquidation.getIsActive()) {
				if ("ADD".equals(operation)) {
					String key = liquidationKey(newLiquidation);
					activeByKey.put(key, newLiquidation);
					notifyActiveListeners(newLiquidation, "ADD");
				} else if ("REMOVE".equals(operation)) {
					String key = liquidationKey(newLiquidation);
					// Active listeners receive the instance that was removed from the map, not the
					// incoming copy. When no entry has the key, they receive null.
					LiquidationVo activeLiquidation = (LiquidationVo)activeByKey.remove(key);
					notifyActiveListeners(activeLiquidation, "REMOVE");
				} else {
					log.warn("Unknown operation: " + operation);
				}
			} else {
				String key = liquidationKey(newLiquidation);
				inactiveByKey.put(key, newLiquidation);
				notifyInactiveListeners(newLiquidation, "ADD");
			}
		} else if ("REMOVE_ALL".equals(operation)) {
			// Both maps are emptied before either listener list is notified, so a listener that
			// reads the lists back sees them empty.
			activeByKey.clear();
			inactiveByKey.clear();
			notifyActiveListeners(null, "REMOVE_ALL");
			notifyInactiveListeners(null, "REMOVE_ALL");
		} else if ("REMOVE_ALL_INACTIVE".equals(operation)) {
			// Active entries stay in place. Inactive listeners receive the same REMOVE_ALL as on a
			// full clear.
			inactiveByKey.clear();
			notifyInactiveListeners(null, "REMOVE_ALL");
		}
	}

	/**
	 * Accepts a raw list of beans whose properties match LiquidationVo. Each element is copied
	 * into a new LiquidationVo and added; a failure on one element is logged and the rest still go
	 * through. The copied isActive value decides whether the record lands in the active or the
	 * inactive map.
	 */
	public synchronized void addLiquidations(List liquidations) {
		if (liquidations != null) {
			Iterator liquidationsIt = liquidations.iterator();
			while (liquidationsIt.hasNext()) {
				try {
					Object liquidationObject = liquidationsIt.next();
					LiquidationVo liquidation = new LiquidationVo();
					BeanUtils.copyProperties(liquidationObject, liquidation);
					updateLiquidation(liquidation, "ADD");
				} catch (Exception e) {
					log.error(e, e);
				}
			}
		}
	}

	public synchronized void removeLiquidations(List liquidations) {
		if (liquidations != null) {
			Iterator liquidationsIt = liquidations.iterator();
			while (liquidationsIt.hasNext()) {
				try {
					Object liquidationObject = liquidationsIt.next();
					LiquidationVo liquidation = new LiquidationVo();
					BeanUtils.copyProperties(liquidationObject, liquidation);
					// Forcing isActive to true sends every removal down the active branch of
					// updateLiquidation. An inactive flag would instead store the record as
					// inactive.
					liquidation.setIsActive(Boolean.TRUE);
					updateLiquidation(liquidation, "REMOVE");
				} catch (Exception e) {
					log.error(e, e);
				}
			}
		}
	}

	/**
	 * Example: refBuy 101 and refSell 202 give the key 101-202.
	 */
	private String liquidationKey(LiquidationVo liquidationVo) {
		return liquidationVo.getRefBuy() + "-" + liquidationVo.getRefSell();
	}

	/**
	 * Null and already-registered listeners are ignored, so each listener is called at most once
	 * per change.
	 */
	@Override
	public void addActiveListener(LiquidationActiveListener newListener) {
		synchronized (this.activeListeners) {
			if (newListener != null) {
				if (!this.activeListeners.contains(newListener)) {
					this.activeListeners.add(newListener);
				}
			}
		}
	}

	@Override
	public void removeActiveListener(LiquidationActiveListener oldListener) {
		synchronized (this.activeListeners) {
			this.activeListeners.remove(oldListener);			
		}
	}

	/**
	 * Calls listeners in registration order on the caller's thread. An exception from one listener
	 * ends the loop and reaches the caller.
	 */
	@Override
	public void notifyActiveListeners(LiquidationVo newLiquidation, String operation) {
		synchronized (this.activeListeners) {
			for (LiquidationActiveListener cl : this.activeListeners) {
				cl.onLiquidationChanged(newLiquidation, operation);
			}
		}
	}

	@Override
	public void addInactiveListener(ClientFilterListener newListener) {
		synchronized (this.inactiveListeners) {
			if (newListener != null) {
				if (!this.inactiveListeners.contains(newListener)) {
					this.inactiveListeners.add(newListener);
				}
			}
		}
	}

	@Override
	public void removeInactiveListener(ClientFilterListener oldListener) {
		synchronized (this.inactiveListeners) {
			this.inactiveListeners.remove(oldListener);			
		}
	}

	@Override
	public void notifyInactiveListeners(LiquidationVo newLiquidation, String operation) {
		synchronized (this.inactiveListeners) {
			for (ClientFilterListener cl : this.inactiveListeners) {
				cl.onLiquidationChanged(newLiquidation, operation);
			}
		}
	}

	/**
	 * The full clear takes precedence: status 36 is checked only when none of the five checks
	 * match.
	 */
	@Override
	public void onConnectionStatusChanged(ConnectionVo connection) {
		// Drop all cached data on these states; only the inactive entries on status 36
		if (connection.getStatus(15) || connection.getStatus(46)
				|| connection.getStatus(56)
				|| connection.getStatus(8) || connection.getStatus(146)) {
			updateLiquidation(null, "REMOVE_ALL");
		} else if (connection.getStatus() == 36) {
			updateLiquidation(null, "REMOVE_ALL_INACTIVE");
		}
	}

	/**
	 * Returns a new list in HashMap iteration order, so later adds and removes do not change it.
	 * The records themselves are shared.
	 */
	public List<LiquidationVo> getActiveList() {
		List<LiquidationVo> result = new ArrayList<LiquidationVo>();
		Iterator<LiquidationVo> activeIt = activeByKey.values().iterator();
		while (activeIt.hasNext()) {
			LiquidationVo liquidation = (LiquidationVo)activeIt.next();
			result.add(liquidation);
		}
		return result;
	}

	public List<LiquidationVo> getInactiveList() {
		List<LiquidationVo> result = new ArrayList<LiquidationVo>();
		Iterator<LiquidationVo> inactiveIt = inactiveByKey.values().iterator();
		while (inactiveIt.hasNext()) {
			LiquidationVo liquidationVo = (LiquidationVo)inactiveIt.next();
			result.add(liquidationVo);
		}
		return result;
	}

	/**
	 * Scans every active record, looks up its contract through ContractService and keeps those
	 * whose rate code equals the argument. A record whose contract is unknown is left out.
	 */
	public List<LiquidationVo> getActiveByRateCode(String rateCode) {
		List<LiquidationVo> result = new ArrayList<LiquidationVo>();
		Iterator<LiquidationVo> it = activeByKey.values().iterator();
		while (it.hasNext()) {
			LiquidationVo liquidationVo = (LiquidationVo)it.next();
			ContractVo contractVo = contractCache.getContract(liquidationVo.getCont());
			if (contractVo != null && contractVo.getRateCode().equals(rateCode)) {
				result.add(liquidationVo);
			}
		}
		return result;
	}	
}
