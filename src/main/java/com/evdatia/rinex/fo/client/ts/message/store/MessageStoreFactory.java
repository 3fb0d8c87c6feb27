/*
 * Builds the CodeStore of market-code descriptions over the given message source under the key
 * prefix code.market.; the private constructor leaves only the static method.
 */
package com.evdatia.rinex.fo.client.ts.message.store;

import com.evdatia.rinex.fo.client.ts.store.CodeStore;

import org.springframework.context.support.MessageSourceAccessor;

/** Makes the store of the market codes' descriptions. */
public final class MessageStoreFactory {

	private MessageStoreFactory() {
	}

	public static CodeStore<String> create(final MessageSourceAccessor messages) {
		return new CodeStore<String>(messages, "code.market.");
	}
}
