package com.evdatia.rinex.fo.client.ts.listener;

import java.util.Date;

/** Told the time of the latest rate update. */
public interface TimeListener {

	/**
	 * Receives the time of the latest rate update.
	 */
	void onTimeUpdate(Date lastUpdate);
}
