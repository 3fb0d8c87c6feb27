package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.QuoteModeVo;

/** Told when the quote mode of a rate or a client's quote changes. */
public interface QuoteModeListener {

	/**
	 * Receives the quote mode after it has changed.
	 */
	void onQuoteMode(QuoteModeVo quoteMode);
}
