package com.evdatia.rinex.fo.client.ts.listener;

import java.util.List;

/** Told when the list of user codes changes. */
public interface UserListener {

	/**
	 * Receives the user codes once the list has changed.
	 */
	void usersChanged(List<String> userCodes);
}
