package com.evdatia.rinex.fo.client.cs.listener;

import com.evdatia.rinex.fo.client.cs.data.general.Tick;

import java.util.List;

/** Hears of a rate's ticks: those stored when it starts listening, then each new one. */
public interface ChartListener {

	/**
	 * Only the new ticks, as chart bars.
	 */
	void onTicks(List<Tick> ticks);

	/** The ticks stored when listening starts; none by default. */
	default void onSnapshot(final List<Tick> snapshot) {
	}
}
