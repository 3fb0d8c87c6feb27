package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** The trades of all clients, by trade reference, in the order they came. */
public class TradeService {

	private static TradeService instance = null;

	/**
	 * Insertion order gives getTrades its oldest-first order. A put with an existing ref replaces
	 * the value but keeps the original position.
	 */
	private final LinkedHashMap<Long, TradeVo> trades = new LinkedHashMap<Long, TradeVo>();

	public static synchronized TradeService getInstance() {
		if (instance == null) {
			instance = new TradeService();
		}
		return instance;
	}

	public synchronized void put(TradeVo vo) {
		trades.put(vo.getRef(), vo);
	}

	public synchronized TradeVo getTrade(Long ref) {
		return trades.get(ref);
	}

	public synchronized boolean existsTrade(Long ref) {
		return trades.containsKey(ref);
	}

	/** The client's trades, oldest first. */
	public synchronized TradeVo[] getTrades(String coCode, String cltCode) {
		List<TradeVo> list = new ArrayList<TradeVo>();
		for (TradeVo vo : trades.values()) {
			if (coCode.equals(vo.getCoCode()) && cltCode.equals(vo.getCltCode())) {
				list.add(vo);
			}
		}
		return list.toArray(new TradeVo[list.size()]);
	}

	/** The company's trade with this client reference (extRef) from this source (stpRef), or null. */
	public synchronized TradeVo findTrade(String coCode, String clientRef, String sourceNo) {
		for (TradeVo vo : trades.values()) {
			if (coCode.equals(vo.getCoCode()) && clientRef != null && clientRef.equals(vo.getExtRef()) && sourceNo.equals(vo.getStpRef())) {
				return vo;
			}
		}
		return null;
	}

	public synchronized void clear() {
		trades.clear();
	}
}
