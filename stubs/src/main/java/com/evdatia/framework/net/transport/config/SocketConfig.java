package com.evdatia.framework.net.transport.config;

/** Stand-in for outside code (the evdatia network framework): the socket options of a client connection. */
public class SocketConfig {

	private final int connectTimeout = 5000;
	private final long retryInterval = 1000L;
	private final boolean tcpNoDelay = true;

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public long getRetryInterval() {
		return retryInterval;
	}

	public boolean isTcpNoDelay() {
		return tcpNoDelay;
	}
}
