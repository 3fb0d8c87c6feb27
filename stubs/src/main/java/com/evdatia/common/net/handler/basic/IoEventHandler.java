package com.evdatia.common.net.handler.basic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Stand-in for outside code (the evdatia network library): told of a connection's events; this one logs them. */
public class IoEventHandler {

	private static final transient Log log = LogFactory.getLog(IoEventHandler.class);

	public void connectionOpened(final String host, final int port) {
		log.info("Connected to " + host + ":" + port);
	}

	public void connectionClosed(final String host, final int port) {
		log.info("Connection to " + host + ":" + port + " closed");
	}

	public void connectionIdle(final String host, final int port, final long idleTime) {
		log.warn("Nothing read from " + host + ":" + port + " for " + idleTime + " ms");
	}

	public void exceptionCaught(final String host, final int port, final Throwable cause) {
		log.error("Error on the connection to " + host + ":" + port, cause);
	}
}
