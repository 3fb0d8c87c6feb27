package com.evdatia.rinex.fo.client.cs.config;

/** How the chart station reaches the chart engine: one socket session kept open, or requests without a session. */
public enum ConnectionMode {
	/**
	 * Stateful sessions get heartbeats, and stateless ones get none. Both log in again once the
	 * connection is lost.
	 */
	STATEFUL_MODE, STATELESS_MODE
}
