/*
 * Builds a request that carries a user's identity together with the login password, IP address,
 * MAC address and version needed to ask for gateway addresses. The id is fixed to 11101 and handed
 * to the user-message base, and each field is set once in the constructor.
 */
package com.evdatia.rinex.fo.common.msg.gateway;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Asks the gateway-address server for the trading gateways a user may log in to. */
public class GatewayIpReqMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	/**
	 * The base stores this id and its toString prints it; the matching answer, GatewayIpRespMsg,
	 * uses 11102.
	 */
	public static final int ID = 11101;

	private final String password;
	private final String ipAddress;
	private final String macAddress;
	private final String version;

	public GatewayIpReqMsg(final String coCode, final String userCode, final String userType, final String password, final String ipAddress, final String macAddress, final String version) {
		super(ID, coCode, userCode, userType);
		this.password = password;
		this.ipAddress = ipAddress;
		this.macAddress = macAddress;
		this.version = version;
	}
}
