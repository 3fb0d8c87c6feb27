package com.evdatia.rinex.fo.client.ts.store;

import org.springframework.context.support.MessageSourceAccessor;

/** The descriptions of the currency codes. */
public class AgreementStore extends CodeStore<String> {

	public AgreementStore(final MessageSourceAccessor messages) {
		// Descriptions are looked up under the "code.currency." key prefix.
		super(messages, "code.currency.");
	}
}
