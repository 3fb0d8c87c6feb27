package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.NotificationVo;

/** Told of every journal entry added, and when the journal is cleared (REMOVE_ALL). */
public interface NotificationListener {

	/**
	 * The action tells an added entry from a REMOVE_ALL clear.
	 */
	void onNotification(NotificationVo notification, String action);
}
