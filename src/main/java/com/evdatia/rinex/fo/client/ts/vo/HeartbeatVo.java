package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.util.Date;

/** The heartbeats that are still unanswered, and the server's clock from the last answer. */
public class HeartbeatVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int failedHeartbeatCount;
	private Date serverTime;
	private long diff;
	private long timeDiff;

	public int getFailedHeartbeatCount() {
		return failedHeartbeatCount;
	}

	public Date getServerTime() {
		return serverTime;
	}

	public long getTimeDiff() {
		return timeDiff;
	}

	/**
	 * Synchronized because the increment is a read-modify-write that heartbeat threads may race
	 * on.
	 */
	public synchronized void increaseFailedHeartbeatCount() {
		failedHeartbeatCount++;
	}

	public synchronized void resetFailedHeartbeatCount() {
		failedHeartbeatCount = 0;
	}

	/**
	 * Keeps the server time of the last answer, the round trip and the difference between the station's clock and the
	 * server's.
	 */
	public synchronized void setTime(final Date serverTime, final long diff, final long timeDiff) {
		// All three values are written under one lock, so one answer replaces them together.
		this.serverTime = serverTime;
		this.diff = diff;
		this.timeDiff = timeDiff;
	}

	/** The round trip of the last heartbeat, in milliseconds. */
	public long getRoundTripTime() {
		return diff;
	}
}
