package com.evdatia.rinex.fo.client.cs.connection;

import com.evdatia.rinex.fo.client.cs.config.ConnectionSettings;
import com.evdatia.rinex.fo.client.ts.channel.MessageDispatcher;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;

/** The connection manager of a station without a kept session: it sends no heartbeat, and logs in again once the connection is lost. */
public class StatelessConnectionManager extends ConnectionManager {

	public StatelessConnectionManager(final ConnectionSettings connectionSettings, final SessionController session,
			final MessageDispatcher gateway) {
		// The parent starts the schedule, and beat() still logs in again. Only keepAlive is
		// emptied.
		super(connectionSettings, session, gateway);
	}

	/**
	 * Empty, so a beat on a live connection does nothing.
	 */
	@Override
	protected void keepAlive() {
		// no session is kept: the gateway expects no heartbeat
	}
}
