/*
 * A mutable Serializable bean with no explicit constructor, so an instance starts with all four
 * String fields null. Each setter replaces one value with no checks. extIp and intIp are set
 * separately and never compared.
 */
package com.evdatia.rinex.fo.common.net.info;

import java.io.Serializable;

/** The login of a client session: company, client and its internal and external addresses. */
public class CltLoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String extIp;
	private String cltCode;
	private String coCode;
	private String intIp;

	public String getExtIp() {
		return extIp;
	}

	public void setExtIp(final String extIp) {
		this.extIp = extIp;
	}

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getIntIp() {
		return intIp;
	}

	public void setIntIp(final String intIp) {
		this.intIp = intIp;
	}
}
