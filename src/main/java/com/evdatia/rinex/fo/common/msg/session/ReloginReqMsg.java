package com.evdatia.rinex.fo.common.msg.session;

/** Logs a user in again after the connection to the gateway was lost; it carries what a login carries. */
public class ReloginReqMsg extends LoginReqMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11113;

	public ReloginReqMsg(final String coCode, final String userCode, final String userType, final String loginPassword, final String ipAddress, final String macAddress, final String version, final String terminalId) {
		// Passes its own ID, so receivers can tell a re-login from a first login although the
		// fields match.
		super(ID, coCode, userCode, userType, loginPassword, ipAddress, macAddress, version, terminalId);
	}
}
