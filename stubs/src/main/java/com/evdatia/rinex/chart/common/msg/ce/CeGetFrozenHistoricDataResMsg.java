package com.evdatia.rinex.chart.common.msg.ce;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Stand-in for outside code (the Rinex chart engine protocol): the finished bars asked for by a
 * {@link CeGetFrozenHistoricDataReqMsg}: its request id, the time asked for and the bars (persistent data).
 */
public class CeGetFrozenHistoricDataResMsg extends CeMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 19022;

	private final Integer ackNum;
	private final Date frozenRecordTime;
	private final byte[] persistentData;

	public CeGetFrozenHistoricDataResMsg(final Integer ackNum, final Date frozenRecordTime, final byte[] persistentData) {
		super(ID, null, null, null);
		this.ackNum = ackNum;
		this.frozenRecordTime = frozenRecordTime;
		this.persistentData = persistentData;
	}

	public CeGetFrozenHistoricDataResMsg(final ByteBuffer buffer) {
		super(ID, buffer);
		this.ackNum = BufferFieldCodec.readVarInt(buffer);
		this.frozenRecordTime = BufferFieldCodec.readDate(buffer);
		this.persistentData = BufferFieldCodec.readBytes(buffer);
	}

	@Override
	protected void writeFields(final ByteBuffer buffer) {
		super.writeFields(buffer);
		BufferFieldCodec.write(ackNum, buffer);
		BufferFieldCodec.write(frozenRecordTime, buffer);
		BufferFieldCodec.write(persistentData, buffer);
	}

	public Integer getAckNum() {
		return ackNum;
	}

	public Date getFrozenRecordTime() {
		return frozenRecordTime;
	}

	public byte[] getPersistentData() {
		return persistentData;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + getId() + ", ackNum=" + ackNum + ", frozenRecordTime="
				+ frozenRecordTime + "]";
	}
}
