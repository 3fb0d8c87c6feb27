package com.evdatia.rinex.chart.common.msg.ce;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;

import java.nio.ByteBuffer;

/** Stand-in for outside code (the Rinex chart engine protocol): a message whose fields are in one block of data. */
public abstract class CeDataMsg extends CeMsg {

	private static final long serialVersionUID = 1L;

	private final byte[] data;

	protected CeDataMsg(final int id, final byte[] data) {
		super(id, null, null, null);
		this.data = data;
	}

	protected CeDataMsg(final int id, final ByteBuffer buffer) {
		super(id, buffer);
		this.data = BufferFieldCodec.readBytes(buffer);
	}

	@Override
	protected void writeFields(final ByteBuffer buffer) {
		super.writeFields(buffer);
		BufferFieldCodec.write(data, buffer);
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + getId() + ", " + (data == null ? 0 : data.length) + " bytes]";
	}
}
