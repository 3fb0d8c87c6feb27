package com.evdatia.rinex.chart.common.msg.ce;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Stand-in for outside code (the Rinex chart engine protocol): asks for the finished bars of a rate at a time scale from before a time; the engine answers with a {@link CeGetFrozenHistoricDataResMsg}.
 */
public class CeGetFrozenHistoricDataReqMsg extends CeHistoricDataReqMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 19021;

	private final Date frozenRecordTime;

	public CeGetFrozenHistoricDataReqMsg(final String coCode, final String userCode, final String userType, final Integer requestId,
			final String timeScaleCode, final String rateCode, final Date frozenRecordTime) {
		super(ID, coCode, userCode, userType, requestId, timeScaleCode, rateCode);
		this.frozenRecordTime = frozenRecordTime;
	}

	public CeGetFrozenHistoricDataReqMsg(final ByteBuffer buffer) {
		super(ID, buffer);
		this.frozenRecordTime = BufferFieldCodec.readDate(buffer);
	}

	@Override
	protected void writeFields(final ByteBuffer buffer) {
		super.writeFields(buffer);
		BufferFieldCodec.write(frozenRecordTime, buffer);
	}

	public Date getFrozenRecordTime() {
		return frozenRecordTime;
	}

	@Override
	public String toString() {
		return super.toString() + "[frozenRecordTime=" + frozenRecordTime + "]";
	}
}
