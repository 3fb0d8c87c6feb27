package com.evdatia.rinex.chart.common.msg.ce;

import java.nio.ByteBuffer;

/** Stand-in for outside code (the Rinex chart engine protocol): the engine's answer to {@link CeInitDataEndSynMsg}: the start data are all sent. */
public class CeInitDataEndAckMsg extends CeMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 19006;

	public CeInitDataEndAckMsg(final String coCode, final String userCode, final String userType) {
		super(ID, coCode, userCode, userType);
	}

	public CeInitDataEndAckMsg(final ByteBuffer buffer) {
		super(ID, buffer);
	}
}
