package com.evdatia.rinex.fo.client.cs.listener;

import com.evdatia.rinex.fo.client.cs.vo.CeConnectionVo;

/** A chart engine connection whose status changes the windows hear of. */
public interface CeConnectionObservable {

	void addConnectionObserver(TerminalHost observer);

	void removeConnectionObserver(TerminalHost observer);

	/**
	 * Tells each observer added here of the connection's status.
	 */
	void notifyConnectionObservers(CeConnectionVo connection);
}
