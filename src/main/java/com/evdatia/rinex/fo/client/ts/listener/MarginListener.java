package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.RateVo;

/** Told when a rate's margin mode changes. */
public interface MarginListener {

	/**
	 * Receives the rate whose margin mode has just changed.
	 */
	void onMarginModeChange(RateVo rate);
}
