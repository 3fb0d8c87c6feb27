/*
 * Carries a user's login to a gateway: password, IP address, MAC address, version and terminal id.
 * The public constructor fixes the id to 11111. The protected one takes the id as a parameter, so
 * the re-login message can reuse every field under 11113.
 */
package com.evdatia.rinex.fo.common.msg.session;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Logs a user in to a trading gateway. */
public class LoginReqMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11111;

	private final String loginPassword;
	private final String ipAddress;
	private final String macAddress;
	private final String version;
	private final String terminalId;

	public LoginReqMsg(final String coCode, final String userCode, final String userType, final String loginPassword, final String ipAddress, final String macAddress, final String version, final String terminalId) {
		// Delegates with ID so that a plain login always carries 11111.
		this(ID, coCode, userCode, userType, loginPassword, ipAddress, macAddress, version, terminalId);
	}

	/**
	 * Every field is stored here, so both the login and the re-login paths set them the same way;
	 * only the id differs.
	 */
	protected LoginReqMsg(final int id, final String coCode, final String userCode, final String userType, final String loginPassword, final String ipAddress, final String macAddress, final String version, final String terminalId) {
		super(id, coCode, userCode, userType);
		this.loginPassword = loginPassword;
		this.ipAddress = ipAddress;
		this.macAddress = macAddress;
		this.version = version;
		this.terminalId = terminalId;
	}

	public String getLoginPassword() {
		return loginPassword;
	}
}
