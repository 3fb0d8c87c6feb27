/*
 * Answers a login under id 11112 with a return code, the server name, and two flags saying whether
 * the user must still accept the general agreement and the phone agreement. All of these are set
 * once by the constructor.
 */
package com.evdatia.rinex.fo.common.msg.session;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** The gateway's answer to a login: return code, server name and the agreements the user must still accept. */
public class LoginRespMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11112;

	private final Short rtn;
	private final String serverName;
	/**
	 * Both flags are boxed Booleans that may be null; unboxing a null throws a
	 * NullPointerException, so check for null first.
	 */
	private final Boolean agreementRequired;
	private final Boolean phoneAgreementRequired;

	public LoginRespMsg(final String coCode, final String userCode, final String userType, final Short rtn, final String serverName, final Boolean agreementRequired, final Boolean phoneAgreementRequired) {
		super(ID, coCode, userCode, userType);
		this.rtn = rtn;
		this.serverName = serverName;
		this.agreementRequired = agreementRequired;
		this.phoneAgreementRequired = phoneAgreementRequired;
	}

	public Short getRtn() {
		return rtn;
	}

	public String getServerName() {
		return serverName;
	}

	public Boolean getAgreementRequired() {
		return agreementRequired;
	}

	public Boolean getPhoneAgreementRequired() {
		return phoneAgreementRequired;
	}
}
