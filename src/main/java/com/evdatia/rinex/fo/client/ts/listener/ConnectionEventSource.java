package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

/** Keeps the connection listeners and tells them of each status change. */
public interface ConnectionEventSource {

	void addConnectionListener(ConnectionListener listener);

	void removeConnectionListener(ConnectionListener listener);

	/**
	 * Tells every listener added and not yet removed of the new status.
	 */
	void fireConnectionChanged(ConnectionVo connection);
}
