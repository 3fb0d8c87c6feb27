/*
 * A mutable Serializable bean describing one connected client: company, client code, internal
 * address, machine ID, port, login time and session key. It has only the default constructor, so
 * every field is null until its setter runs. setLoginTime keeps the caller's Date object itself,
 * so later changes to that Date show here.
 */
package com.evdatia.rinex.fo.common.net.info;

import java.io.Serializable;
import java.util.Date;

/** A network client connected to the server: its address, port and software. */
public class NetClientInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String cltCode;
	private String intIp;
	private String machineId;
	/**
	 * Boxed, so an unset port is null rather than 0.
	 */
	private Integer port;
	private Date loginTime;
	private String sessionKey;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public String getIntIp() {
		return intIp;
	}

	public void setIntIp(final String intIp) {
		this.intIp = intIp;
	}

	public String getMachineId() {
		return machineId;
	}

	public void setMachineId(final String machineId) {
		this.machineId = machineId;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(final Integer port) {
		this.port = port;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(final Date loginTime) {
		this.loginTime = loginTime;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(final String sessionKey) {
		this.sessionKey = sessionKey;
	}
}
