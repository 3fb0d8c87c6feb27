package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.NewsChannelVo;

/** Told when a news channel is added or updated. */
public interface NewsChannelListener {

	/**
	 * The operation tells an added channel from an updated one.
	 */
	void onChannelChanged(NewsChannelVo channel, String operation);
}
