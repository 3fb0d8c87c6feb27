/*
 * Keeps every liquidation record in one list inside a lazily created instance. Records are not
 * deduplicated, so putting the same record twice makes lookups return it twice. getLiquidations
 * scans the whole list on each call.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.LiquidationVo;

import java.util.ArrayList;
import java.util.List;

/** The liquidations: the positions each trade closed. */
public class LiquidationService {

	private static LiquidationService instance = null;

	private final List<LiquidationVo> liquidations = new ArrayList<LiquidationVo>();

	public static synchronized LiquidationService getInstance() {
		if (instance == null) {
			instance = new LiquidationService();
		}
		return instance;
	}

	public synchronized void put(LiquidationVo vo) {
		liquidations.add(vo);
	}

	/** The liquidations whose buy or sell side is the trade. */
	public synchronized LiquidationVo[] getLiquidations(Long tradeRef) {
		List<LiquidationVo> list = new ArrayList<LiquidationVo>();
		for (LiquidationVo vo : liquidations) {
			// tradeRef must not be null. A record matches on either its buy or its sell reference,
			// and results keep insertion order.
			if (tradeRef.equals(vo.getRefBuy()) || tradeRef.equals(vo.getRefSell())) {
				list.add(vo);
			}
		}
		return list.toArray(new LiquidationVo[list.size()]);
	}

	public synchronized void clear() {
		liquidations.clear();
	}
}
