/*
 * Keeps one shared, in-memory table of open position records, keyed by reference, behind a single
 * instance that getInstance creates lazily. Each method synchronizes on that instance. The
 * per-client and per-contract queries build on one another: the contract filter and the contract
 * list both start from the client's map. Each query scans the whole table and returns a new
 * collection, but the records in it are the stored objects themselves.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/** The open positions of all clients, by position reference. */
public class PositionService {

	private static PositionService instance = null;

	private final LinkedHashMap<Long, OpenPositionVo> positions = new LinkedHashMap<Long, OpenPositionVo>();

	public static synchronized PositionService getInstance() {
		if (instance == null) {
			instance = new PositionService();
		}
		return instance;
	}

	public synchronized void put(OpenPositionVo vo) {
		positions.put(vo.getRef(), vo);
	}

	/**
	 * Returns the record that was removed, or null when no position had that reference.
	 */
	public synchronized OpenPositionVo remove(Long ref) {
		return positions.remove(ref);
	}

	public synchronized OpenPositionVo getOpenPosition(Long ref) {
		return positions.get(ref);
	}

	/** The client's positions by reference. */
	public synchronized HashMap<Long, OpenPositionVo> getOpenPositions(String coCode, String cltCode) {
		// The new HashMap can be changed by the caller without touching the cache. Its iteration
		// order is hash order, not the order in which positions were put. coCode and cltCode must
		// not be null.
		HashMap<Long, OpenPositionVo> map = new HashMap<Long, OpenPositionVo>();
		for (OpenPositionVo vo : positions.values()) {
			if (coCode.equals(vo.getCoCode()) && cltCode.equals(vo.getCltCode())) {
				map.put(vo.getRef(), vo);
			}
		}
		return map;
	}

	/** The client's positions in one contract. */
	public synchronized OpenPositionVo[] getOpenPositions(String coCode, String cltCode, String cont) {
		List<OpenPositionVo> list = new ArrayList<OpenPositionVo>();
		// Because this runs through the HashMap above, the array comes out in hash order. cont
		// must not be null, while a position with a null contract is left out.
		for (OpenPositionVo vo : getOpenPositions(coCode, cltCode).values()) {
			if (cont.equals(vo.getCont())) {
				list.add(vo);
			}
		}
		return list.toArray(new OpenPositionVo[list.size()]);
	}

	/** The contracts the client holds positions in. */
	public synchronized String[] getOpenContracts(String coCode, String cltCode) {
		List<String> list = new ArrayList<String>();
		for (OpenPositionVo vo : getOpenPositions(coCode, cltCode).values()) {
			// The linear contains check lists each contract once, so two positions in the same
			// contract yield one entry. A null contract would be listed once too.
			if (!list.contains(vo.getCont())) {
				list.add(vo.getCont());
			}
		}
		return list.toArray(new String[list.size()]);
	}

	public synchronized void clear() {
		positions.clear();
	}
}
