package com.evdatia.rinex.fo.client.ts.network;

import com.evdatia.framework.net.filter.codec.MessageCodecFactory;
import com.evdatia.framework.net.transport.SocketConnector;
import com.evdatia.framework.net.transport.config.SocketConfig;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;

/** The connection to a trading gateway (or to its address server); it counts every message sent for the session. */
public class GatewayConnection extends SocketConnector {

	/**
	 * Null until setSessionController is called; messages sent before then are not counted.
	 */
	private SessionController sessionController;

	public GatewayConnection(final String host, final int port, final MessageCodecFactory codec,
			final GatewayMsgListener listener, final SocketConfig config, final boolean ssl) {
		super(host, port, codec, listener, config, ssl);
	}

	public void setSessionController(final SessionController sessionController) {
		this.sessionController = sessionController;
	}

	/**
	 * With no controller set, a sent message is simply not counted.
	 */
	@Override
	protected void onSent(final Object message) {
		if (sessionController != null) {
			sessionController.onMessageSent();
		}
	}
}
