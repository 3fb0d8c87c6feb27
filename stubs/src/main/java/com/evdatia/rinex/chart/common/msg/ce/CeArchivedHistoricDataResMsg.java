package com.evdatia.rinex.chart.common.msg.ce;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;

import java.nio.ByteBuffer;

/** Stand-in for outside code (the Rinex chart engine protocol): stored bars the engine pushes, of one time scale. */
public class CeArchivedHistoricDataResMsg extends CeMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 19004;

	private final String timeScaleCode;

	public CeArchivedHistoricDataResMsg(final String timeScaleCode) {
		super(ID, null, null, null);
		this.timeScaleCode = timeScaleCode;
	}

	public CeArchivedHistoricDataResMsg(final ByteBuffer buffer) {
		super(ID, buffer);
		this.timeScaleCode = BufferFieldCodec.readString(buffer);
	}

	@Override
	protected void writeFields(final ByteBuffer buffer) {
		super.writeFields(buffer);
		BufferFieldCodec.write(timeScaleCode, buffer);
	}

	public String getTimeScaleCode() {
		return timeScaleCode;
	}
}
