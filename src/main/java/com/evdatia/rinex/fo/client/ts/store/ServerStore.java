package com.evdatia.rinex.fo.client.ts.store;

import org.springframework.context.support.MessageSourceAccessor;

/** The descriptions of the server's return codes (the trading windows' remarks). */
public class ServerStore extends CodeStore<Short> {

	/**
	 * Codes here are Short values, unlike the String-typed stores; prefix "code.return.".
	 */
	public ServerStore(final MessageSourceAccessor messages) {
		super(messages, "code.return.");
	}
}
