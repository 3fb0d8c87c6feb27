package com.evdatia.rinex.fo.client.cs.user;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;

/** The Chart Station's user when a Trading Station starts it: the user logged in to the station's session. */
public class TradingUserProvider implements UserProvider {

	private final ClientSession session;

	public TradingUserProvider(final ClientSession session) {
		this.session = session;
	}

	public String getUserType() {
		// Nothing is kept here. Each call reads the session, so the values follow whoever is
		// logged in at that moment.
		return session.getUserType();
	}

	public String getUserCode() {
		return session.getUserCode();
	}
}
