package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.NotificationVo;

/** Hands journal entries to the notification listeners. */
public interface NotificationDispatcher {

	/**
	 * The entry and action are handed to each NotificationListener's onNotification.
	 */
	void dispatchNotification(NotificationVo notification, String action);
}
