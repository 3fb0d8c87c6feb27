package com.evdatia.rinex.fo.client.ts.store;

import org.springframework.context.support.MessageSourceAccessor;

/** The descriptions of the sides, buy and sell (the trading windows' B/S columns). */
public class UserStore extends CodeStore<String> {

	/**
	 * Descriptions are looked up under the "code.common." key prefix.
	 */
	public UserStore(final MessageSourceAccessor messages) {
		super(messages, "code.common.");
	}
}
