package com.evdatia.rinex.chart.common.msg.ce;

import java.nio.ByteBuffer;

/** Stand-in for outside code (the Rinex chart engine protocol): the stored ticks asked for: its data hold each tick's rate code, bid, ask and time. */
public class CeArchivedTickDataResMsg extends CeDataMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 19002;

	public CeArchivedTickDataResMsg(final byte[] data) {
		super(ID, data);
	}

	public CeArchivedTickDataResMsg(final ByteBuffer buffer) {
		super(ID, buffer);
	}
}
