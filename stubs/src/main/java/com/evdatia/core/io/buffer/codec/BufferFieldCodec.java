// Stand-in for outside code: the maker's field codec library (com.evdatia.*), written for this build from its callers.
package com.evdatia.core.io.buffer.codec;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Writes single fields into a ByteBuffer and reads them back. Every field starts with one byte,
 * 0 for null and 1 for a value, then the value: strings and byte arrays as length and bytes,
 * decimals as scale and unscaled bytes, dates as epoch milliseconds, small numbers as 2 bytes,
 * integers as a variable-length int, flags as one byte.
 * The read names of the several protocol generations that read the same field are kept side by side.
 */
public final class BufferFieldCodec {

	private static final byte NULL = 0;
	private static final byte VALUE = 1;

	private BufferFieldCodec() {
	}

	private static boolean mark(final Object value, final ByteBuffer buffer) {
		buffer.put(value == null ? NULL : VALUE);
		return value != null;
	}

	private static boolean present(final ByteBuffer buffer) {
		return buffer.get() != NULL;
	}

	public static void write(final String value, final ByteBuffer buffer) {
		write(value == null ? null : value.getBytes(StandardCharsets.UTF_8), buffer);
	}

	public static void write(final byte[] value, final ByteBuffer buffer) {
		if (mark(value, buffer)) {
			writeVar(value.length, buffer);
			buffer.put(value);
		}
	}

	public static void write(final BigDecimal value, final ByteBuffer buffer) {
		if (mark(value, buffer)) {
			writeVar(value.scale(), buffer);
			write(value.unscaledValue().toByteArray(), buffer);
		}
	}

	public static void write(final Date value, final ByteBuffer buffer) {
		if (mark(value, buffer)) {
			buffer.putLong(value.getTime());
		}
	}

	public static void write(final Short value, final ByteBuffer buffer) {
		if (mark(value, buffer)) {
			buffer.putShort(value.shortValue());
		}
	}

	public static void write(final Integer value, final ByteBuffer buffer) {
		if (mark(value, buffer)) {
			writeVar(value.intValue(), buffer);
		}
	}

	public static void write(final Long value, final ByteBuffer buffer) {
		if (mark(value, buffer)) {
			buffer.putLong(value.longValue());
		}
	}

	public static void write(final Boolean value, final ByteBuffer buffer) {
		if (mark(value, buffer)) {
			buffer.put(value.booleanValue() ? (byte) 1 : (byte) 0);
		}
	}

	public static String readString(final ByteBuffer buffer) {
		byte[] bytes = readBytes(buffer);
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	public static byte[] readBytes(final ByteBuffer buffer) {
		if (!present(buffer)) {
			return null;
		}
		byte[] bytes = new byte[readVar(buffer)];
		buffer.get(bytes);
		return bytes;
	}

	public static BigDecimal readDecimal(final ByteBuffer buffer) {
		if (!present(buffer)) {
			return null;
		}
		int scale = readVar(buffer);
		return new BigDecimal(new BigInteger(readBytes(buffer)), scale);
	}

	public static Date readDate(final ByteBuffer buffer) {
		return present(buffer) ? new Date(buffer.getLong()) : null;
	}

	public static Date readDateTime(final ByteBuffer buffer) {
		return readDate(buffer);
	}

	/** A small number (2 bytes). */
	public static Short readInt(final ByteBuffer buffer) {
		return present(buffer) ? Short.valueOf(buffer.getShort()) : null;
	}

	public static Short readInteger(final ByteBuffer buffer) {
		return readInt(buffer);
	}

	/** An integer written as a variable-length int. */
	public static Integer readVarInt(final ByteBuffer buffer) {
		return present(buffer) ? Integer.valueOf(readVar(buffer)) : null;
	}

	public static Integer readShort(final ByteBuffer buffer) {
		return readVarInt(buffer);
	}

	public static Integer readPermission(final ByteBuffer buffer) {
		return readVarInt(buffer);
	}

	public static Long readLong(final ByteBuffer buffer) {
		return present(buffer) ? Long.valueOf(buffer.getLong()) : null;
	}

	public static Boolean readBoolean(final ByteBuffer buffer) {
		return present(buffer) ? Boolean.valueOf(buffer.get() != 0) : null;
	}

	public static Boolean readByte(final ByteBuffer buffer) {
		return readBoolean(buffer);
	}

	public static Boolean readFlag(final ByteBuffer buffer) {
		return readBoolean(buffer);
	}

	private static void writeVar(final int value, final ByteBuffer buffer) {
		int v = value;
		while ((v & ~0x7F) != 0) {
			buffer.put((byte) ((v & 0x7F) | 0x80));
			v >>>= 7;
		}
		buffer.put((byte) v);
	}

	private static int readVar(final ByteBuffer buffer) {
		int value = 0;
		for (int shift = 0;; shift += 7) {
			byte b = buffer.get();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return value;
			}
		}
	}
}
