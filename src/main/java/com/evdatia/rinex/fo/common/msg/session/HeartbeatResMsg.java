package com.evdatia.rinex.fo.common.msg.session;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.fo.common.msg.UserMsg;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * The chart engine's answer to a {@link HeartbeatReqMsg}: the client time it carried and the engine's clock, from
 * which the client finds the network delay and the server time.
 */
public class HeartbeatResMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 10022;

	private final Date clientTime;
	private final Date serverTime;

	public HeartbeatResMsg(final String coCode, final String userCode, final String userType, final Date clientTime,
			final Date serverTime) {
		super(ID, coCode, userCode, userType);
		this.clientTime = clientTime;
		this.serverTime = serverTime;
	}

	/** Reads an answer from the fields that follow its id. */
	public HeartbeatResMsg(final ByteBuffer buffer) {
		// Order must match getBuffer: company, user, user type, client time, then server time.
		// Both are dates, so swapping them would go unnoticed.
		this(BufferFieldCodec.readString(buffer), BufferFieldCodec.readString(buffer),
				BufferFieldCodec.readString(buffer), BufferFieldCodec.readDate(buffer), BufferFieldCodec.readDate(buffer));
	}

	public Date getClientTime() {
		return clientTime;
	}

	public Date getServerTime() {
		return serverTime;
	}

	/** The message as it goes on the wire, ready to be read. */
	public ByteBuffer getBuffer() {
		// Fixed at 512 bytes, so the three strings and two dates must fit. Writing past the limit
		// fails.
		final ByteBuffer buffer = ByteBuffer.allocate(512);
		// The id goes first so a reader can pick the class before calling the ByteBuffer
		// constructor, which skips it.
		buffer.putInt(ID);
		BufferFieldCodec.write(getCoCode(), buffer);
		BufferFieldCodec.write(getUserCode(), buffer);
		BufferFieldCodec.write(getUserType(), buffer);
		BufferFieldCodec.write(clientTime, buffer);
		BufferFieldCodec.write(serverTime, buffer);
		// Sets limit to the bytes written and position to 0, so the caller reads exactly the
		// message.
		buffer.flip();
		return buffer;
	}
}
