package com.evdatia.rinex.chart.common.msg.ce;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;

import java.nio.ByteBuffer;

/** Stand-in for outside code (the Rinex chart engine protocol): the engine's answer to a login; 0 accepts it. */
public class CeLoginResMsg extends CeMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 19102;

	private final Short rtn;

	public CeLoginResMsg(final String coCode, final String userCode, final String userType, final Short rtn) {
		super(ID, coCode, userCode, userType);
		this.rtn = rtn;
	}

	public CeLoginResMsg(final ByteBuffer buffer) {
		super(ID, buffer);
		this.rtn = BufferFieldCodec.readInt(buffer);
	}

	@Override
	protected void writeFields(final ByteBuffer buffer) {
		super.writeFields(buffer);
		BufferFieldCodec.write(rtn, buffer);
	}

	public Short getRtn() {
		return rtn;
	}

	@Override
	public String toString() {
		return super.toString() + "[rtn=" + rtn + "]";
	}
}
