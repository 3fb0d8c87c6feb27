package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.QuoteModeVo;

/** Keeps the quote-mode listeners and tells them of each change. */
public interface QuoteModeEventSource {

	void addQuoteModeListener(QuoteModeListener listener);

	void removeQuoteModeListener(QuoteModeListener listener);

	/**
	 * Passes the new quote mode to each added listener.
	 */
	void fireQuoteModeChanged(QuoteModeVo quoteMode);
}
