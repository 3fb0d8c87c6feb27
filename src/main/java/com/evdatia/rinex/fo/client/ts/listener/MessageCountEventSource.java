package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.MessageCountVo;

/** Keeps the message-count listeners and tells them of new counts. */
public interface MessageCountEventSource {

	void addMessageCountListener(MessageCountListener listener);

	void removeMessageCountListener(MessageCountListener listener);

	/**
	 * Passes the new count to each listener that is currently added.
	 */
	void fireMessageCountChanged(MessageCountVo messageCount);
}
