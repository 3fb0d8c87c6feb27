package com.evdatia.rinex.chart.common.msg.ce;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Stand-in for outside code (the Rinex chart engine protocol): the bars asked for by a
 * {@link CeGetInitHistoricDataReqMsg}: its request id, the finished bars (persistent data), the bar still running
 * (transient data) and the time the engine took them.
 */
public class CeGetInitHistoricDataResMsg extends CeMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 19012;

	private final Integer ackNum;
	private final byte[] persistentData;
	private final byte[] transientData;
	private final Date snapshotTime;

	public CeGetInitHistoricDataResMsg(final Integer ackNum, final byte[] persistentData, final byte[] transientData,
			final Date snapshotTime) {
		super(ID, null, null, null);
		this.ackNum = ackNum;
		this.persistentData = persistentData;
		this.transientData = transientData;
		this.snapshotTime = snapshotTime;
	}

	public CeGetInitHistoricDataResMsg(final ByteBuffer buffer) {
		super(ID, buffer);
		this.ackNum = BufferFieldCodec.readVarInt(buffer);
		this.persistentData = BufferFieldCodec.readBytes(buffer);
		this.transientData = BufferFieldCodec.readBytes(buffer);
		this.snapshotTime = BufferFieldCodec.readDate(buffer);
	}

	@Override
	protected void writeFields(final ByteBuffer buffer) {
		super.writeFields(buffer);
		BufferFieldCodec.write(ackNum, buffer);
		BufferFieldCodec.write(persistentData, buffer);
		BufferFieldCodec.write(transientData, buffer);
		BufferFieldCodec.write(snapshotTime, buffer);
	}

	public Integer getAckNum() {
		return ackNum;
	}

	public byte[] getPersistentData() {
		return persistentData;
	}

	public byte[] getTransientData() {
		return transientData;
	}

	public Date getSnapshotTime() {
		return snapshotTime;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + getId() + ", ackNum=" + ackNum + ", snapshotTime=" + snapshotTime
				+ "]";
	}
}
