package com.evdatia.rinex.chart.common.msg.ce;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;

import java.nio.ByteBuffer;

/** Stand-in for outside code (the Rinex chart engine protocol): a user's login to the chart engine. */
public class CeLoginReqMsg extends CeMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 19101;

	private final String password;
	private final String ipAddress;
	private final String hostName;
	private final String version;

	public CeLoginReqMsg(final String coCode, final String userCode, final String userType, final String password,
			final String ipAddress, final String hostName, final String version) {
		super(ID, coCode, userCode, userType);
		this.password = password;
		this.ipAddress = ipAddress;
		this.hostName = hostName;
		this.version = version;
	}

	public CeLoginReqMsg(final ByteBuffer buffer) {
		super(ID, buffer);
		this.password = BufferFieldCodec.readString(buffer);
		this.ipAddress = BufferFieldCodec.readString(buffer);
		this.hostName = BufferFieldCodec.readString(buffer);
		this.version = BufferFieldCodec.readString(buffer);
	}

	@Override
	protected void writeFields(final ByteBuffer buffer) {
		super.writeFields(buffer);
		BufferFieldCodec.write(password, buffer);
		BufferFieldCodec.write(ipAddress, buffer);
		BufferFieldCodec.write(hostName, buffer);
		BufferFieldCodec.write(version, buffer);
	}

	@Override
	public String toString() {
		return super.toString() + "[ip=" + ipAddress + ", version=" + version + "]";
	}
}
