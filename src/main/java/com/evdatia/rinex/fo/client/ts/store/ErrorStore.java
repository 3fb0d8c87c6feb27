package com.evdatia.rinex.fo.client.ts.store;

import org.springframework.context.support.MessageSourceAccessor;

/** The descriptions of the exchange codes. */
public class ErrorStore extends CodeStore<String> {

	/**
	 * Descriptions are looked up under the "code.exchange." key prefix.
	 */
	public ErrorStore(final MessageSourceAccessor messages) {
		super(messages, "code.exchange.");
	}
}
