/*
 * Adds and removes the listeners that are given notifications and their action strings.
 */
package com.evdatia.rinex.fo.client.ts.connection;

/** Where the notification listeners register. */
public interface NotificationListenerRegistry {

	void addNotificationListener(NotificationListener listener);

	void removeNotificationListener(NotificationListener listener);
}
