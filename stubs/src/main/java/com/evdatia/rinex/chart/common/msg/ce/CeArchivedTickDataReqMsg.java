package com.evdatia.rinex.chart.common.msg.ce;

import java.nio.ByteBuffer;

/** Stand-in for outside code (the Rinex chart engine protocol): asks for the stored ticks of a rate: its data hold the rate code, the time the ticks end at (none: now) and how many at most. */
public class CeArchivedTickDataReqMsg extends CeDataMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 19001;

	public CeArchivedTickDataReqMsg(final byte[] data) {
		super(ID, data);
	}

	public CeArchivedTickDataReqMsg(final ByteBuffer buffer) {
		super(ID, buffer);
	}
}
