package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.core.Cache;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.SpreadVo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The session's spreads by spread code and group; all of them go when the connection reaches one
 * of the states it listens for.
 */
public class SpreadCache implements Cache, ConnectionListener {

	private final transient Log log = LogFactory.getLog(SpreadCache.class);

	private static final SpreadCache instance = new SpreadCache();

	// Spreads indexed by spread code and spread group
	private final Map<String, SpreadVo> spreadsByKey = new HashMap<String, SpreadVo>();

	private final ClientSession connectionHub;

	/**
	 * Runs when the class builds its static instance, so the session must be ready when
	 * SpreadCache is first touched.
	 */
	private SpreadCache() {
		connectionHub = ClientSession.getInstance();
		connectionHub.addConnectionListener(this);
	}

	public static SpreadCache getInstance() {
		return instance;
	}

	/**
	 * The operation counts only for a null spread; any non-null spread is put under its key,
	 * whatever the operation.
	 */
	public synchronized void updateSpread(SpreadVo newSpread, String operation) {
		log.debug(operation + " -> " + newSpread);
		if (newSpread != null) {
			String key = spreadKey(newSpread);
			spreadsByKey.put(key, newSpread);
		} else if ("REMOVE_ALL".equals(operation)) {
			spreadsByKey.clear();			
		}
	}

	private String spreadKey(SpreadVo newSpread) {
		// Code "ABC" and group 3 give "ABC-3"; getSpread builds the same string, so both must
		// render the group alike.
		return newSpread.getSpdCode() + "-" + newSpread.getSpdGrp();
	}

	public synchronized SpreadVo getSpread(String key, Short spdGrp) {
		// A null group gives a key ending in "-null".
		return spreadsByKey.get(key + "-" + spdGrp);
	}

	/**
	 * The same states on which MessageDispatcher drops positions, orders and trades.
	 */
	@Override
	public void onConnectionStatusChanged(ConnectionVo connection) {
		// Drop the cached data once the connection reaches one of these states
		if (connection.getStatus(15) || connection.getStatus(46)
				|| connection.getStatus(56)
				|| connection.getStatus(8) || connection.getStatus(146)) {
			updateSpread(null, "REMOVE_ALL");
		}
	}

	/** The spread (with its lot bounds) of the spread code and group, as the order panels ask for it. */
	public SpreadVo getSpreadLot(final String key, final Short spdGrp) {
		return getSpread(key, spdGrp);
	}
}
