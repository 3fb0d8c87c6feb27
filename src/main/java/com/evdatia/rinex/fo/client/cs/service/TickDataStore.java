package com.evdatia.rinex.fo.client.cs.service;

import com.evdatia.rinex.fo.client.cs.engine.ClientContextHolder;
import com.evdatia.rinex.fo.client.cs.vo.TickDataVo;

import java.util.List;

/** The chart station's store of ticks, as the message processor fills it: the {@link ClientContextHolder}. */
public interface TickDataStore {

	/**
	 * All ticks in the list belong to the one rate code given.
	 */
	void storeTicks(String rateCode, List<TickDataVo> ticks);

	/** The store takes the quotes of the station's rates as ticks. */
	default void register(final ChartEventHub hub) {
		// Calling this twice makes the store receive each quote twice.
		hub.subscribe(this);
	}

	static TickDataStore getInstance() {
		// Always the ClientContextHolder instance.
		return ClientContextHolder.getInstance();
	}
}
