/*
 * Decodes a buffer of back-to-back bar records into HistoricDataVo objects until the buffer has
 * nothing left, then hands the whole list to the frozen data's persistent cache in one call,
 * consuming the buffer's position up to its limit.
 */
package com.evdatia.rinex.fo.client.cs.util.codec.historic;

import com.evdatia.rinex.fo.client.cs.data.general.FrozenHistoricData;
import com.evdatia.rinex.fo.client.cs.transport.socket.codec.HistoricDataDecoder;
import com.evdatia.rinex.fo.client.cs.vo.HistoricDataVo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Reads the finished bars of a frozen history answer, oldest first, into its persistent cache. */
public final class FrozenHistoricDataCodec {

	private FrozenHistoricDataCodec() {
	}

	public static void decode(final ByteBuffer buffer, final FrozenHistoricData frozen) {
		final List<HistoricDataVo> bars = new ArrayList<HistoricDataVo>();
		// The loop ends only because each HistoricDataDecoder.decode call moves the buffer's
		// position forward; an empty buffer yields an empty list, which is still passed on.
		while (buffer.hasRemaining()) {
			final HistoricDataVo bar = new HistoricDataVo();
			HistoricDataDecoder.decode(buffer, bar);
			bars.add(bar);
		}
		// Called once, after every bar is decoded, so an exception thrown part-way through leaves
		// the cache without any of this answer's bars.
		frozen.addPersistentCache(bars);
	}
}
