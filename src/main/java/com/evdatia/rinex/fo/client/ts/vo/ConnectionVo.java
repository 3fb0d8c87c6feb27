/*
 * Holds the connection state of one login as a serializable bean. Credentials, server and gateway
 * endpoints, time zones and trading flags are plain fields with plain accessors. setStatus records
 * each status both in a set and in a volatile field. getStatus() returns the latest status, and
 * getStatus(int) tells whether a status was seen since the last status 0. Only the synchronized
 * methods touch the status set; the other fields and the reconnect counter have no locking of
 * their own.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import com.evdatia.rinex.fo.client.cs.vo.HostAddressVo;
import com.evdatia.rinex.fo.client.ts.environment.Environment;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/** The state of the station's connection to the gateway: the statuses set, the user, the servers and the time zones. */
public class ConnectionVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Every status set since the login began; {@link #getStatus()} is the last one. */
	private final Set<Integer> statuses = new HashSet<Integer>();
	/**
	 * Volatile so that getStatus() can read it without the lock and still see the newest value.
	 * setStatus writes it under the lock together with the set.
	 */
	private volatile int status;

	/**
	 * Copy-on-write lists let a thread iterate while another adds. The getters return these live
	 * lists themselves, so callers see later changes.
	 */
	private final List<HostAddressVo> gatewayAddresses = new CopyOnWriteArrayList<HostAddressVo>();
	private final List<CutOffDateVo> cutOffDateVoList = new CopyOnWriteArrayList<CutOffDateVo>();
	/**
	 * Raised by increaseReconnectCount and zeroed by resetReconnectCount. It is a plain int
	 * updated without the lock.
	 */
	private int reconnectCount;

	private String companyCode;
	private String userCode;
	private String userType;
	/**
	 * Held as plain text. toString leaves out this field and the phone dealing password.
	 */
	private String loginPassword;
	private String phoneDealingPassword;
	private String serverHost;
	private int serverPort;
	private int serverIndex;
	private Environment environment;
	private String connectedGatewayHost;
	private int connectedGatewayPort;
	private String connectedGatewayName;
	private String serverName;
	private Date startConnectionTime;
	private Date lastConnectionTime;
	private TimeZone timezone;
	private boolean duplicateLogin;
	private boolean tradable;
	private TimeZone currentServerTimeZone;
	private TimeZone currentAppTimeZone;
	private boolean timeZoneDaylightSavingCorrection;

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(final String companyCode) {
		this.companyCode = companyCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(final String userCode) {
		this.userCode = userCode;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(final String userType) {
		this.userType = userType;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(final String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public String getPhoneDealingPassword() {
		return phoneDealingPassword;
	}

	public void setPhoneDealingPassword(final String phoneDealingPassword) {
		this.phoneDealingPassword = phoneDealingPassword;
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

	public int getServerIndex() {
		return serverIndex;
	}

	public void setServerIndex(final int serverIndex) {
		this.serverIndex = serverIndex;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(final Environment environment) {
		this.environment = environment;
	}

	public String getConnectedGatewayHost() {
		return connectedGatewayHost;
	}

	public void setConnectedGatewayHost(final String connectedGatewayHost) {
		this.connectedGatewayHost = connectedGatewayHost;
	}

	public int getConnectedGatewayPort() {
		return connectedGatewayPort;
	}

	public void setConnectedGatewayPort(final int connectedGatewayPort) {
		this.connectedGatewayPort = connectedGatewayPort;
	}

	public void setConnectedGatewayName(final String connectedGatewayName) {
		this.connectedGatewayName = connectedGatewayName;
	}

	public void setServerName(final String serverName) {
		this.serverName = serverName;
	}

	public void setStartConnectionTime(final Date startConnectionTime) {
		this.startConnectionTime = startConnectionTime;
	}

	public void setLastConnectionTime(final Date lastConnectionTime) {
		this.lastConnectionTime = lastConnectionTime;
	}

	public TimeZone getTimezone() {
		return timezone;
	}

	public void setTimezone(final TimeZone timezone) {
		this.timezone = timezone;
	}

	public boolean isDuplicateLogin() {
		return duplicateLogin;
	}

	public void setDuplicateLogin(final boolean duplicateLogin) {
		this.duplicateLogin = duplicateLogin;
	}

	public boolean isTradable() {
		return tradable;
	}

	public void setTradable(final boolean tradable) {
		this.tradable = tradable;
	}

	public TimeZone getCurrentServerTimeZone() {
		return currentServerTimeZone;
	}

	public void setCurrentServerTimeZone(final TimeZone currentServerTimeZone) {
		this.currentServerTimeZone = currentServerTimeZone;
	}

	public TimeZone getCurrentAppTimeZone() {
		return currentAppTimeZone;
	}

	public void setCurrentAppTimeZone(final TimeZone currentAppTimeZone) {
		this.currentAppTimeZone = currentAppTimeZone;
	}

	public boolean isTimeZoneDaylightSavingCorrection() {
		return timeZoneDaylightSavingCorrection;
	}

	public void setTimeZoneDaylightSavingCorrection(final boolean timeZoneDaylightSavingCorrection) {
		this.timeZoneDaylightSavingCorrection = timeZoneDaylightSavingCorrection;
	}

	/**
	 * Sets a status. Status 0 (connected) begins a login and clears the statuses before it; statuses 8 (connection
	 * closed), 13 (disconnected for reconnect), 14 (logout) and 46 (logging out) end the logged-in statuses 12 and 2.
	 */
	public synchronized void setStatus(final int status) {
		// Example: statuses 0, 12 and 2 leave {0,12,2}. Status 13 then removes 12 and 2, giving
		// {0,13}. A later 15 gives {0,13,15}, and any status after that drops 15 again. A new 0
		// restarts the set from {0}.
		if (status == 0) {
			this.statuses.clear();
		} else if (status == 8 || status == 13 || status == 14 || status == 46) {
			this.statuses.remove(12);
			this.statuses.remove(2);
		}
		this.statuses.remove(15); // re-established after a relogin: told once, else every later change empties the stores
		// The set ignores duplicates, so repeating a status leaves the set unchanged but still
		// updates the last status.
		this.statuses.add(status);
		// Written last and still inside the lock, so a status reported by getStatus() is already
		// in the set.
		this.status = status;
	}

	/** The last status set. */
	public int getStatus() {
		// No lock is taken here; the volatile field makes the newest write visible.
		return status;
	}

	/** Whether the status has been set since the login began (and not cleared). */
	public synchronized boolean getStatus(final int status) {
		// For status 15 this is true only until the next setStatus call with a different status,
		// because setStatus removes 15 first.
		return statuses.contains(status);
	}

	public synchronized void clearStatus(final int status) {
		// Removes one status from the set but leaves the last status value as it was.
		this.statuses.remove(status);
	}

	public List<HostAddressVo> getGatewayAddresses() {
		return gatewayAddresses;
	}

	public void addGatewayAddress(final HostAddressVo gatewayAddress) {
		// Appends the address without checking for duplicates.
		gatewayAddresses.add(gatewayAddress);
	}

	public void resetReconnectCount() {
		reconnectCount = 0;
	}

	/** Counts a connection established again after it was lost. */
	public void increaseReconnectCount() {
		reconnectCount++;
	}

	public List<CutOffDateVo> getCutOffDateVoList() {
		return cutOffDateVoList;
	}

	public void addCutOffDateVoToList(final CutOffDateVo cutOffDateVo) {
		cutOffDateVoList.add(cutOffDateVo);
	}

	/**
	 * Clears the list in place, so callers holding the list from getCutOffDateVoList see it empty.
	 */
	public void resetCutOffDateVoList() {
		cutOffDateVoList.clear();
	}

	@Override
	public String toString() {
		// Prints only the status, user and endpoint fields. Passwords, time zones and the lists
		// stay out of the text.
		return "ConnectionVo[status=" + status + ", companyCode=" + companyCode + ", userCode=" + userCode
				+ ", userType=" + userType + ", server=" + serverHost + ":" + serverPort + ", gateway="
				+ connectedGatewayHost + ":" + connectedGatewayPort + "]";
	}

	public String getConnectedGatewayName() {
		return connectedGatewayName;
	}

	public Date getStartConnectionTime() {
		return startConnectionTime;
	}

	public Date getLastConnectionTime() {
		return lastConnectionTime;
	}

	public int getReconnectCount() {
		return reconnectCount;
	}
}
