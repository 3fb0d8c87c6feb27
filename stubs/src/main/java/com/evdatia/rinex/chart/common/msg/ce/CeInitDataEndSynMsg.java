package com.evdatia.rinex.chart.common.msg.ce;

import java.nio.ByteBuffer;

/** Stand-in for outside code (the Rinex chart engine protocol): the client has asked for the data it starts with; the engine answers with {@link CeInitDataEndAckMsg}. */
public class CeInitDataEndSynMsg extends CeMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 19005;

	public CeInitDataEndSynMsg(final String coCode, final String userCode, final String userType) {
		super(ID, coCode, userCode, userType);
	}

	public CeInitDataEndSynMsg(final ByteBuffer buffer) {
		super(ID, buffer);
	}
}
