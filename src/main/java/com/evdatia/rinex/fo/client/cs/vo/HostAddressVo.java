/*
 * Holds a host and port that have no setters, so they stay as given to the constructor; toString
 * joins them as "host:port", e.g. "localhost" and 8080 give "localhost:8080".
 */
package com.evdatia.rinex.fo.client.cs.vo;

import java.io.Serializable;

/** A host and port to connect to. */
public class HostAddressVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String host;
	private int port;

	/**
	 * Neither value is checked, so a null host prints as "null:8080".
	 */
	public HostAddressVo(final String host, final int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
