/*
 * Keeps one process-wide map of AE value objects keyed by AE code, filled through updateAe and
 * read through the lookup and sorted-list methods. The single instance registers with the
 * ClientSession when it is built, so connection status changes reach onConnectionStatusChanged,
 * which empties the map through the same update path.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.core.Cache;
import com.evdatia.rinex.fo.client.ts.vo.AeVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AeCache implements Cache, ConnectionListener {

	private final transient Log log = LogFactory.getLog(AeCache.class);

	/**
	 * Built eagerly when the class is initialised, so the first use of the class also registers it
	 * with the session.
	 */
	private static final AeCache instance = new AeCache();

	// AEs indexed by AE code
	private final Map<String, AeVo> aesByCode = new HashMap<String, AeVo>();

	private final ClientSession connectionHub;

	private AeCache() {
		connectionHub = ClientSession.getInstance();
		connectionHub.addConnectionListener(this);
	}

	public static AeCache getInstance() {
		return instance;
	}

	/**
	 * A non-null AE is inserted, or replaces the entry with the same code, whatever the operation
	 * string says. A null AE has an effect only with REMOVE_ALL.
	 */
	public synchronized void updateAe(AeVo newAe, String operation) {
		log.debug(operation + " -> " + newAe);
		if (newAe != null) {
			aesByCode.put(newAe.getAeCode(), newAe);
			// Keep the session's flag in step with the logged-in AE
			if (connectionHub.getAeCode().equals(newAe.getAeCode())) {
				connectionHub.setEtradeDirectSingle(newAe.isEtradeDirectSingle());
			}
		} else if ("REMOVE_ALL".equals(operation)) {
			aesByCode.clear();			
		}
	}

	public AeVo getAe(String code) {
		return aesByCode.get(code);
	}

	/**
	 * Returns a new list sorted by AeVo's natural ordering, so callers can reorder it without
	 * touching the map.
	 */
	public List<AeVo> getAes() {
		List<AeVo> aes = new ArrayList<AeVo>();
		aes.addAll(this.aesByCode.values());
		Collections.sort(aes);
		return aes;
	}

	public boolean containsAe(String code) {
		return aesByCode.containsKey(code);
	}

	@Override
	public void onConnectionStatusChanged(ConnectionVo connection) {
		// Drop the cached data once the connection reaches one of these states
		if (connection.getStatus(15) || connection.getStatus(46)
				|| connection.getStatus(56)
				|| connection.getStatus(8) || connection.getStatus(146)) {
			updateAe(null, "REMOVE_ALL");
		}
	}
}
