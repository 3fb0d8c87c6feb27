package com.evdatia.rinex.fo.client.ts.vo.item;

import com.evdatia.rinex.fo.client.ts.vo.QuoteModeVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;

import java.io.Serializable;

/** A trade dealt on a quote, with the quote mode whose quote is cancelled once the trade is sent. */
public class QuoteTradeRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private final QuoteModeVo quoteMode;

	private final TradeVo trade;

	/**
	 * Both references are kept as given. No copy is made and null is not rejected.
	 */
	public QuoteTradeRequest(final QuoteModeVo quoteMode, final TradeVo trade) {
		this.quoteMode = quoteMode;
		this.trade = trade;
	}

	public QuoteModeVo getQuoteMode() {
		return quoteMode;
	}

	public TradeVo getTrade() {
		return trade;
	}
}
