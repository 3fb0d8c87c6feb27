package com.evdatia.rinex.fo.client.ts.core;

import com.evdatia.rinex.fo.common.msg.quote.QuoteRequestMsg;

/** The session that the gateway's dealer-quote requests are handed to. */
public interface TradingContext {

	/**
	 * Receives the gateway's message type itself rather than a client-side value object.
	 */
	void onQuoteRequest(QuoteRequestMsg quoteRequest);
}
