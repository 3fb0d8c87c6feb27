package com.evdatia.rinex.fo.client.cs.mdfs.handler;

import com.evdatia.common.net.handler.MessageHandler;
import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.nio.ByteBuffer;

/**
 * Puts the rate updates of the market data feed into the rate store. An update holds, in the field codec: rate
 * code, decimal places, spread group, bid, ask, high bid, high ask, low bid, low ask and the time of the quote.
 */
public class RateUpdateHandler implements MessageHandler {

	private final RateCache rateCache;

	public RateUpdateHandler(final RateCache rateCache) {
		this.rateCache = rateCache;
	}

	public void messageReceived(final byte[] message) {
		// Fields are read in a fixed order; reordering them misreads every field after the change.
		final ByteBuffer buffer = ByteBuffer.wrap(message);
		final RateVo rate = new RateVo();
		rate.setRateCode(BufferFieldCodec.readString(buffer));
		rate.setDps(BufferFieldCodec.readInt(buffer));
		rate.setSpdGrp(BufferFieldCodec.readInt(buffer));
		rate.setBid(BufferFieldCodec.readDecimal(buffer));
		rate.setAsk(BufferFieldCodec.readDecimal(buffer));
		rate.setHighBid(BufferFieldCodec.readDecimal(buffer));
		rate.setHighAsk(BufferFieldCodec.readDecimal(buffer));
		rate.setLowBid(BufferFieldCodec.readDecimal(buffer));
		rate.setLowAsk(BufferFieldCodec.readDecimal(buffer));
		rate.setLastUdt(BufferFieldCodec.readDate(buffer));
		// "ADD" when the rate is not yet in the cache, "UPDATE" otherwise.
		rateCache.update(rate, rateCache.getRate(rate.getRateCode()) == null ? "ADD" : "UPDATE");
	}
}
