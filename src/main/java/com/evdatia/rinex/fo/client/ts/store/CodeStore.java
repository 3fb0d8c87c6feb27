package com.evdatia.rinex.fo.client.ts.store;

import com.evdatia.rinex.fo.client.ts.filter.Filter;

import org.springframework.context.support.MessageSourceAccessor;

/** A store of code descriptions, kept in the message bundles under a key prefix. */
public class CodeStore<T> extends Filter<T> {

	/**
	 * The prefix is handed to Filter unchanged, so subclasses end it with a dot.
	 */
	public CodeStore(final MessageSourceAccessor messages, final String keyPrefix) {
		super(messages, keyPrefix);
	}
}
