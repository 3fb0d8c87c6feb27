/*
 * Registers news-channel listeners and, through notifyChannelListeners, passes each channel with
 * its operation string to them.
 */
package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.NewsChannelVo;

/** A source of news-channel events. */
public interface NewsChannelBroadcaster {

	void addChannelListener(NewsChannelListener listener);

	void removeChannelListener(NewsChannelListener listener);

	void notifyChannelListeners(NewsChannelVo channel, String operation);
}
