package com.evdatia.rinex.chart.common.msg.ce;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;

import java.nio.ByteBuffer;

/**
 * Stand-in for outside code (the Rinex chart engine protocol): asks for the latest bars of a rate at a time scale, at most the record limit; the engine answers with a {@link CeGetInitHistoricDataResMsg}.
 */
public class CeGetInitHistoricDataReqMsg extends CeHistoricDataReqMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 19011;

	private final Integer recordLimit;

	public CeGetInitHistoricDataReqMsg(final String coCode, final String userCode, final String userType, final Integer requestId,
			final String timeScaleCode, final String rateCode, final Integer recordLimit) {
		super(ID, coCode, userCode, userType, requestId, timeScaleCode, rateCode);
		this.recordLimit = recordLimit;
	}

	public CeGetInitHistoricDataReqMsg(final ByteBuffer buffer) {
		super(ID, buffer);
		this.recordLimit = BufferFieldCodec.readVarInt(buffer);
	}

	@Override
	protected void writeFields(final ByteBuffer buffer) {
		super.writeFields(buffer);
		BufferFieldCodec.write(recordLimit, buffer);
	}

	public Integer getRecordLimit() {
		return recordLimit;
	}

	@Override
	public String toString() {
		return super.toString() + "[recordLimit=" + recordLimit + "]";
	}
}
