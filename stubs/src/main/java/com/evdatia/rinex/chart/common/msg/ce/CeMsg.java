package com.evdatia.rinex.chart.common.msg.ce;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.fo.common.msg.UserMsg;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * Stand-in for outside code (the Rinex chart engine protocol): base of the chart engine ("Ce") messages. On the
 * wire a message is its id (4 bytes), then its user (company, user code and type, empty in the engine's data
 * answers) and its own fields, written with the field codec; the socket puts the length in front.
 */
public abstract class CeMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	protected CeMsg(final int id, final String coCode, final String userCode, final String userType) {
		super(id, coCode, userCode, userType);
	}

	/** Reads the user of a received message; its own fields follow. */
	protected CeMsg(final int id, final ByteBuffer buffer) {
		this(id, BufferFieldCodec.readString(buffer), BufferFieldCodec.readString(buffer),
				BufferFieldCodec.readString(buffer));
	}

	/** Writes the fields that follow the id. */
	protected void writeFields(final ByteBuffer buffer) {
		BufferFieldCodec.write(getCoCode(), buffer);
		BufferFieldCodec.write(getUserCode(), buffer);
		BufferFieldCodec.write(getUserType(), buffer);
	}

	/** The message as it goes on the wire, ready to be read. */
	public ByteBuffer getBuffer() {
		for (int size = 256;; size *= 2) {
			final ByteBuffer buffer = ByteBuffer.allocate(size);
			try {
				buffer.putInt(getId());
				writeFields(buffer);
				buffer.flip();
				return buffer;
			} catch (final BufferOverflowException tooSmall) {
				// try again with twice the room
			}
		}
	}
}
