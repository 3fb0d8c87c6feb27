package com.evdatia.common.io.buffer.codec;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Stand-in for outside code (the evdatia common library): reads and writes the fields of tick records, in the
 * layout of the field codec: strings, prices as decimals, times as dates.
 */
public final class ByteBufferCodec {

	private ByteBufferCodec() {
	}

	public static String readString(final ByteBuffer buffer) {
		return BufferFieldCodec.readString(buffer);
	}

	public static BigDecimal readPrice(final ByteBuffer buffer) {
		return BufferFieldCodec.readDecimal(buffer);
	}

	public static Date readTime(final ByteBuffer buffer) {
		return BufferFieldCodec.readDate(buffer);
	}

	public static void writeString(final String value, final ByteBuffer buffer) {
		BufferFieldCodec.write(value, buffer);
	}

	public static void writePrice(final BigDecimal value, final ByteBuffer buffer) {
		BufferFieldCodec.write(value, buffer);
	}

	public static void writeTime(final Date value, final ByteBuffer buffer) {
		BufferFieldCodec.write(value, buffer);
	}
}
