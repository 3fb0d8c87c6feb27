package com.evdatia.rinex.fo.common.net.event.listener;

/** Told when something it watches has changed (e.g. a certificate check failed). */
public interface ChangeListener2 {

	/**
	 * onChange gets no argument, so the listener has to look up what changed itself.
	 */
	void onChange();
}
