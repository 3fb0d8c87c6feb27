package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.listener.QuoteListener;
import com.evdatia.rinex.fo.client.ts.vo.QuoteConfigVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteModeVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteVo;

/**
 * A dealing dialog told of the quote modes, the dealers' quotes and the quote configurations of the session
 * (ClientSession.addQuoteModeListener hears both kinds for it); it overrides the callbacks under the names it uses.
 */
public interface QuoteModeListener extends com.evdatia.rinex.fo.client.ts.listener.QuoteModeListener, QuoteListener {

	/**
	 * Each gateway callback forwards to the name the dialogs override. A dialog that overrides the
	 * gateway method itself never reaches the renamed one.
	 */
	default void onQuoteMode(final QuoteModeVo quoteMode) {
		onQuoteModeChanged(quoteMode);
	}

	/**
	 * Empty by default, so a dialog that ignores one kind of event need not override it.
	 */
	default void onQuoteModeChanged(final QuoteModeVo quoteMode) {
	}

	default void onQuote(final QuoteVo quote) {
		onQuoteUpdate(quote);
	}

	default void onQuoteUpdate(final QuoteVo quote) {
	}

	default void onQuoteConfig(final QuoteConfigVo quoteConfig) {
		onQuoteConfigChanged(quoteConfig);
	}

	default void onQuoteConfigChanged(final QuoteConfigVo quoteConfig) {
	}
}
