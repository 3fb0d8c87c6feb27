/*
 * Passes the two things a socket reader reports, each message read and the closing of the
 * connection, straight to its session, which queues the messages and marks the connection lost.
 */
package com.evdatia.rinex.fo.client.cs.transport.socket;

import com.evdatia.rinex.fo.client.cs.session.StatefulSession;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;

/** Hands what a chart engine socket reads to its session. */
public class StatefulMessageHandler {

	private final StatefulSession session;

	public StatefulMessageHandler(final StatefulSession session) {
		this.session = session;
	}

	public void messageReceived(final BaseMsg1 message) {
		session.messageReceived(message);
	}

	public void connectionClosed() {
		session.connectionClosed();
	}
}
