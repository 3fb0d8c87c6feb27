/*
 * Describes one server entry as a mutable bean: two display names, the server and company codes,
 * the Environment, host, port and an index. Every field is stored and returned exactly as set,
 * with null strings and a port and index of 0 until their setters run. toString returns only the
 * combo-box name, so wherever these objects are shown as text, that name is what appears.
 */
package com.evdatia.rinex.fo.client.cs.vo;

import com.evdatia.rinex.fo.client.ts.environment.Environment;

import java.io.Serializable;

/** One server of the settings profile: display name, server and company code, environment, host and port. */
public class SystemSettingVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serverDisplayName;
	private String serverCode;
	/**
	 * Kept apart from serverDisplayName; only this name is used by toString.
	 */
	private String serverComboBoxDisplayName;
	private String companyCode;
	private Environment environment;
	private String serverHost;
	/**
	 * Zero until setServerPort runs.
	 */
	private int serverPort;
	private int index;

	public String getServerDisplayName() {
		return serverDisplayName;
	}

	public void setServerDisplayName(final String serverDisplayName) {
		this.serverDisplayName = serverDisplayName;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(final String serverCode) {
		this.serverCode = serverCode;
	}

	public String getServerComboBoxDisplayName() {
		return serverComboBoxDisplayName;
	}

	public void setServerComboBoxDisplayName(final String serverComboBoxDisplayName) {
		this.serverComboBoxDisplayName = serverComboBoxDisplayName;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(final String companyCode) {
		this.companyCode = companyCode;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(final Environment environment) {
		this.environment = environment;
	}

	public String getServerHost() {
		return serverHost;
	}

	public void setServerHost(final String serverHost) {
		this.serverHost = serverHost;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(final int serverPort) {
		this.serverPort = serverPort;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	/** The server as the login dialog's combo shows it. */
	@Override
	public String toString() {
		// Returns the field itself, so an entry whose combo-box name was never set gives null.
		return serverComboBoxDisplayName;
	}
}
