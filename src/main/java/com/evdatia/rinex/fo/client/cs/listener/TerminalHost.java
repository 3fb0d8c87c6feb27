package com.evdatia.rinex.fo.client.cs.listener;

import com.evdatia.rinex.fo.client.cs.vo.CeConnectionVo;

/** A chart station window told of each change of the chart engine connection's status. */
public interface TerminalHost {

	/**
	 * Called on each status change of the connection.
	 */
	void onConnectionStatus(CeConnectionVo connection);
}
