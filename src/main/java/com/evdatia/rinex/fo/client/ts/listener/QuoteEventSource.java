package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.QuoteConfigVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteVo;

/** Keeps the quote listeners and tells them of each quote and quote state. */
public interface QuoteEventSource {

	void addQuoteListener(QuoteListener listener);

	void removeQuoteListener(QuoteListener listener);

	/**
	 * Sends each dealer quote to every added quote listener.
	 */
	void fireQuote(QuoteVo quote);

	/**
	 * Sends the quote's state, apart from the quote itself.
	 */
	void fireQuoteConfig(QuoteConfigVo quoteConfig);
}
