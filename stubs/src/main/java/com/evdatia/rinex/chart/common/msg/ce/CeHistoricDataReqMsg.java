package com.evdatia.rinex.chart.common.msg.ce;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;

import java.nio.ByteBuffer;

/** Stand-in for outside code (the Rinex chart engine protocol): a user's request for bars of a rate at a time scale. */
public abstract class CeHistoricDataReqMsg extends CeMsg {

	private static final long serialVersionUID = 1L;

	private final Integer requestId;
	private final String timeScaleCode;
	private final String rateCode;

	protected CeHistoricDataReqMsg(final int id, final String coCode, final String userCode, final String userType,
			final Integer requestId, final String timeScaleCode, final String rateCode) {
		super(id, coCode, userCode, userType);
		this.requestId = requestId;
		this.timeScaleCode = timeScaleCode;
		this.rateCode = rateCode;
	}

	protected CeHistoricDataReqMsg(final int id, final ByteBuffer buffer) {
		super(id, buffer);
		this.requestId = BufferFieldCodec.readVarInt(buffer);
		this.timeScaleCode = BufferFieldCodec.readString(buffer);
		this.rateCode = BufferFieldCodec.readString(buffer);
	}

	@Override
	protected void writeFields(final ByteBuffer buffer) {
		super.writeFields(buffer);
		BufferFieldCodec.write(requestId, buffer);
		BufferFieldCodec.write(timeScaleCode, buffer);
		BufferFieldCodec.write(rateCode, buffer);
	}

	/** The id the answer carries back, the chart's id. */
	public Integer getRequestId() {
		return requestId;
	}

	public String getTimeScaleCode() {
		return timeScaleCode;
	}

	public String getRateCode() {
		return rateCode;
	}

	@Override
	public String toString() {
		return super.toString() + "[requestId=" + requestId + ", " + timeScaleCode + "|" + rateCode + "]";
	}
}
