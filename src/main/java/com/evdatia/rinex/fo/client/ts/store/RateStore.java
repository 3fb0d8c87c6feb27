package com.evdatia.rinex.fo.client.ts.store;

import org.springframework.context.support.MessageSourceAccessor;

/** The descriptions of the input methods of trades and orders (the first code lookup of the trading windows). */
public class RateStore extends CodeStore<String> {

	/**
	 * Descriptions are looked up under the "code.input.method." key prefix.
	 */
	public RateStore(final MessageSourceAccessor messages) {
		super(messages, "code.input.method.");
	}
}
