package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.util.BusinessEventListener;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;

/** A store or view whose figures move with the trades, liquidations and open positions of its accounts. */
public interface PositionListener extends BusinessEventListener {

	/** An open position of the store ts.cache.EventHub was added, updated, revalued or removed (REMOVE_ALL: every one). */
	default void applyPositionChange(OpenPositionVo position, String action) {
	}
}
