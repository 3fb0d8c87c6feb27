package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;

import java.util.Date;
import java.util.TimeZone;

/** The user's session with the gateway, as the client stores, windows and loggers see it. */
public interface ClientSession {

	void addConnectionListener(ConnectionListener listener);

	/** The server's clock at the last heartbeat answer. */
	Date getServerTime();

	TimeZone getClientTimeZone();

	TimeZone getServerTimeZone();

	/** The given time of the station's clock, corrected to the server's clock. */
	Date adjust(Date date);
}
