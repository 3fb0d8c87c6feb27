package com.evdatia.rinex.fo.common.msg.session;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.fo.common.msg.UserMsg;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * A heartbeat to the chart engine, with the client's clock; the engine answers with a {@link HeartbeatResMsg}. On
 * the engine's binary socket it is its id and then its fields, written with the field codec.
 */
public class HeartbeatReqMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 10021;

	private final Date clientTime;

	public HeartbeatReqMsg(final String coCode, final String userCode, final String userType, final Date clientTime) {
		super(ID, coCode, userCode, userType);
		this.clientTime = clientTime;
	}

	/** Reads a heartbeat from the fields that follow its id. */
	public HeartbeatReqMsg(final ByteBuffer buffer) {
		// Reads company, user, user type, then client time, in the order getBuffer writes them.
		// The id must already have been consumed.
		this(BufferFieldCodec.readString(buffer), BufferFieldCodec.readString(buffer),
				BufferFieldCodec.readString(buffer), BufferFieldCodec.readDate(buffer));
	}

	public Date getClientTime() {
		return clientTime;
	}

	/** The message as it goes on the wire, ready to be read. */
	public ByteBuffer getBuffer() {
		// Fixed at 512 bytes, so the three strings and the date must fit. Writing past the limit
		// fails.
		final ByteBuffer buffer = ByteBuffer.allocate(512);
		// The id goes first so a reader can pick the class before calling the ByteBuffer
		// constructor, which does not read it.
		buffer.putInt(ID);
		BufferFieldCodec.write(getCoCode(), buffer);
		BufferFieldCodec.write(getUserCode(), buffer);
		BufferFieldCodec.write(getUserType(), buffer);
		BufferFieldCodec.write(clientTime, buffer);
		// Sets limit to the bytes written and position to 0, so the caller reads exactly the
		// message.
		buffer.flip();
		return buffer;
	}
}
