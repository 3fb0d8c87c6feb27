package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.RateVo;

/** A dealing dialog that may follow the rates' margin modes; it ignores them unless it overrides the callback. */
public interface MarginListener extends com.evdatia.rinex.fo.client.ts.listener.MarginListener {

	/**
	 * Same simple name as the interface it extends; the imports decide which one is meant.
	 */
	default void onMarginModeChange(final RateVo rate) {
	}
}
