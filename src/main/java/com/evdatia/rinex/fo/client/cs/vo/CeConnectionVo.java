package com.evdatia.rinex.fo.client.cs.vo;

import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import java.util.TimeZone;

/**
 * The state of the chart station's connection to the chart engine: the statuses of a connection (12 connected,
 * 2 ready, 3 failed, 13 lost, 15 reconnected, 2xx initial data), the server, the user and the server time zone.
 */
public class CeConnectionVo extends ConnectionVo {

	private static final long serialVersionUID = 1L;

	/** Clears every status. */
	public synchronized void clearStatus() {
		setStatus(0);
		clearStatus(0);
	}

	public String getPassword() {
		return getLoginPassword();
	}

	public TimeZone getTimeZone() {
		return getTimezone();
	}

	public void setTimeZone(final TimeZone timeZone) {
		setTimezone(timeZone);
	}
}
