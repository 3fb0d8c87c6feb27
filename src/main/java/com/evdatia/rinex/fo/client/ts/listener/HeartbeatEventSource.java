package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.HeartbeatVo;

/** Keeps the heartbeat listeners and tells them of each heartbeat answer. */
public interface HeartbeatEventSource {

	void addHeartbeatListener(HeartbeatListener listener);

	void removeHeartbeatListener(HeartbeatListener listener);

	/**
	 * Passes the heartbeat answer to each listener currently added.
	 */
	void fireHeartbeat(HeartbeatVo heartbeat);
}
