/*
 * Starts a feed server on a port the system picks and empties the rate store singleton. It then
 * connects an MdfsConnection whose handler writes into that store and polls for the first USDJPY
 * quote. The test checks the quote's decimal places and spread group, waits for a later update
 * time on the same object, and finally checks the ask-bid gap.
 */
package com.evdatia.rinex.fo.client.ts.mdfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evdatia.common.net.codec.binary.BinaryCodec;
import com.evdatia.common.net.protocol.support.DefaultProtocolHandler;
import com.evdatia.rinex.feed.server.MarketDataFeedServer;
import com.evdatia.rinex.fo.client.cs.mdfs.handler.RateUpdateHandler;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

/** The market data feed's rate updates reach the rate store, as the Chart Station reads them in its test mode. */
public class MdfsConnectionTest {

	@Test
	public void theFeedsRateUpdatesReachTheRateStore() throws Exception {
		final MarketDataFeedServer feed = new MarketDataFeedServer();
		final int port = feed.start(0);
		final RateCache rates = RateCache.getInstance();
		// REMOVE_ALL with a null rate clears quotes left by earlier tests, so the null check below
		// waits for this feed's own first quote.
		rates.update(null, "REMOVE_ALL");
		try {
			new MdfsConnection("localhost", port, new BinaryCodec(), new RateUpdateHandler(rates),
					new DefaultProtocolHandler(), true).connect();
			// Polling stops at the first quote or after 100 rounds of 50 ms, about five seconds,
			// and the assertion then reports the timeout.
			for (int i = 0; i < 100 && rates.getRate("USDJPY") == null; i++) {
				Thread.sleep(50);
			}
			final RateVo usdJpy = rates.getRate("USDJPY");
			assertNotNull("the first quote", usdJpy);
			assertEquals(Short.valueOf((short) 3), usdJpy.getDps());
			assertEquals(Short.valueOf((short) 3), usdJpy.getSpdGrp());
			final Date first = usdJpy.getLastUdt();
			// The reference taken above is polled for a newer update time, so the store is
			// expected to update this RateVo in place.
			for (int i = 0; i < 100 && !usdJpy.getLastUdt().after(first); i++) {
				Thread.sleep(50);
			}
			assertTrue("a later quote", usdJpy.getLastUdt().after(first));
			// Both prices are read while the store's monitor is held. The expected 0.020 has three
			// decimal places, and BigDecimal.equals also compares the scale.
			synchronized (rates) {
				// read between two updates
				assertEquals(new BigDecimal("0.020"), usdJpy.getAsk().subtract(usdJpy.getBid()));
			}
		} finally {
			// Stopping the feed in finally frees its port even when an assertion fails.
			feed.stop();
		}
	}
}
