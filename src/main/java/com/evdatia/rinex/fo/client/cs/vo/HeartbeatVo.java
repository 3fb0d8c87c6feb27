package com.evdatia.rinex.fo.client.cs.vo;

import java.util.Date;
import java.util.TimeZone;

/** The chart engine's heartbeats: those still unanswered, and the engine's clock from the last answer. */
public class HeartbeatVo extends com.evdatia.rinex.fo.client.ts.vo.HeartbeatVo {

	private static final long serialVersionUID = 1L;

	public int getMissedHeartbeatCount() {
		return getFailedHeartbeatCount();
	}

	public void increaseMissedHeartbeatCount() {
		increaseFailedHeartbeatCount();
	}

	public void resetMissedHeartbeatCount() {
		resetFailedHeartbeatCount();
	}

	/**
	 * Keeps the engine's time of the last answer, the round trip and the difference between the station's clock and
	 * the engine's.
	 *
	 * @param zone the engine's time zone (the times are instants, the zone does not change them)
	 */
	public void setTime(final TimeZone zone, final Date serverTime, final long networkDelay) {
		// Offset = now − server time − delay. For example, now 10 000 ms, server 9 000 and delay
		// 200 give 800, with the station's clock ahead. serverTime must not be null.
		setTime(serverTime, networkDelay, System.currentTimeMillis() - serverTime.getTime() - networkDelay);
	}
}
