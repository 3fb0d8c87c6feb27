package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.MessageCountVo;

/** Told when a message is sent to or received from the gateway. */
public interface MessageCountListener {

	/**
	 * Receives the updated count after a message goes out or arrives.
	 */
	void messageCountChanged(MessageCountVo messageCount);
}
