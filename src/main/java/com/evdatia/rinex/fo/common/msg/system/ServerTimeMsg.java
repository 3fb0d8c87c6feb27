package com.evdatia.rinex.fo.common.msg.system;

import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import java.util.Date;

/** The gateway's answer to a heartbeat: the station's clock echoed and the server's clock. */
public class ServerTimeMsg extends BaseMsg1 {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11133;

	private final Date clientTime;
	private final Date serverTime;

	/**
	 * Extends BaseMsg1, not UserMsg, so it carries no company or user. Both Dates are held by
	 * reference.
	 */
	public ServerTimeMsg(final Date clientTime, final Date serverTime) {
		super(ID);
		this.clientTime = clientTime;
		this.serverTime = serverTime;
	}

	public Date getClientTime() {
		return clientTime;
	}

	public Date getServerTime() {
		return serverTime;
	}
}
