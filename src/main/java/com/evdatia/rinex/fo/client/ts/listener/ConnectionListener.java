package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import java.util.List;

/** Told when the status of the gateway connection changes; implementers override the callback under the name they use. */
public interface ConnectionListener {

	/**
	 * All callbacks default to doing nothing, so an implementer overrides only the names it uses
	 * and ignores the rest.
	 */
	default void onConnectionChanged(ConnectionVo connection) {
	}

	default void onConnectionStatusChanged(ConnectionVo connection) {
	}

	default void onConnectionStatus(ConnectionVo connection) {
	}

	default void onMessage(final String message) {
	}

	default void onMessageList(final List<String> messages) {
	}

	default void onConnectionError(final ConnectionVo connection) {
	}

	default void connectionStatusChanged(final ConnectionVo connection) {
	}
}
