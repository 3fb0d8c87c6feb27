package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.QuoteConfigVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteVo;

/** Told of each dealer quote and of the state of the quote. */
public interface QuoteListener {

	void onQuote(QuoteVo quote);

	/**
	 * Receives the state of the quote, not a price.
	 */
	void onQuoteConfig(QuoteConfigVo quoteConfig);
}
