package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.HeartbeatVo;

/** Told of each answer to a heartbeat. */
public interface HeartbeatListener {

	/**
	 * Called once per heartbeat answer; with no default, every implementer handles it.
	 */
	void heartbeatReceived(HeartbeatVo heartbeat);
}
