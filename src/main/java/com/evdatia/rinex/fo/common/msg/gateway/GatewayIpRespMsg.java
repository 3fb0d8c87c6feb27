package com.evdatia.rinex.fo.common.msg.gateway;

import com.evdatia.rinex.fo.common.msg.BaseMsg1;

/** Answers a gateway-address request with the trading gateways (host and port) to log in to. */
public class GatewayIpRespMsg extends BaseMsg1 {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11102;

	/**
	 * hosts[i] goes with ports[i], but nothing checks that the arrays have equal length. Both
	 * arrays are returned as stored, not copied.
	 */
	private final String[] hosts;
	private final int[] ports;

	public GatewayIpRespMsg(final String[] hosts, final int[] ports) {
		super(ID);
		this.hosts = hosts;
		this.ports = ports;
	}

	public String[] getHosts() {
		return hosts;
	}

	public int[] getPorts() {
		return ports;
	}
}
