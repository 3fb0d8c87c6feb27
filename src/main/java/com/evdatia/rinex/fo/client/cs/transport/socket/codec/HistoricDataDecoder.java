package com.evdatia.rinex.fo.client.cs.transport.socket.codec;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.fo.client.cs.vo.HistoricDataVo;

import java.nio.ByteBuffer;

/**
 * Reads one bar of history as the chart engine writes it, with the field codec: rate code, time scale code, time,
 * then open, high, low and close of the bid and of the ask.
 */
public final class HistoricDataDecoder {

	private HistoricDataDecoder() {
	}

	/**
	 * The reads must follow the order the engine writes in. Reading one field out of place shifts
	 * every field after it.
	 */
	public static void decode(final ByteBuffer buffer, final HistoricDataVo bar) {
		bar.setRateCode(BufferFieldCodec.readString(buffer));
		bar.setTimeScaleCode(BufferFieldCodec.readString(buffer));
		bar.setRecordTime(BufferFieldCodec.readDate(buffer));
		bar.setBidOpen(BufferFieldCodec.readDecimal(buffer));
		bar.setBidHigh(BufferFieldCodec.readDecimal(buffer));
		bar.setBidLow(BufferFieldCodec.readDecimal(buffer));
		bar.setBidClose(BufferFieldCodec.readDecimal(buffer));
		bar.setAskOpen(BufferFieldCodec.readDecimal(buffer));
		bar.setAskHigh(BufferFieldCodec.readDecimal(buffer));
		bar.setAskLow(BufferFieldCodec.readDecimal(buffer));
		bar.setAskClose(BufferFieldCodec.readDecimal(buffer));
	}
}
