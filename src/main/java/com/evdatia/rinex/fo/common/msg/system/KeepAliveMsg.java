/*
 * A UserMsg of type 11132 holding one Date; the constructor stores the caller's Date object
 * itself, and getClientTime hands back that same object.
 */
package com.evdatia.rinex.fo.common.msg.system;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import java.util.Date;

/** Heartbeat from the station, carrying the station's clock. */
public class KeepAliveMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11132;

	private final Date clientTime;

	public KeepAliveMsg(final String coCode, final String userCode, final String userType, final Date clientTime) {
		super(ID, coCode, userCode, userType);
		this.clientTime = clientTime;
	}

	public Date getClientTime() {
		return clientTime;
	}
}
