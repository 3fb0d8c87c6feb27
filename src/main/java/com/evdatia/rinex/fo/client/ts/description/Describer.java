package com.evdatia.rinex.fo.client.ts.description;

import java.util.Locale;

import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.MessageSourceAccessor;

/** Describes codes in the user's language: the message of the key made of a prefix and the code. */
public class Describer<T> {

	private final MessageSourceAccessor messages;

	private final String keyPrefix;

	public Describer(final MessageSourceAccessor messages, final String keyPrefix) {
		this.messages = messages;
		this.keyPrefix = keyPrefix;
	}

	public boolean hasDescription(final T code) {
		// Checks the default locale only, so a code described only in another locale counts as
		// undescribed.
		return describe(Locale.getDefault(), code) != null;
	}

	/** The description, null when the messages hold none for the code. */
	public String describe(final Locale locale, final T code) {
		try {
			// The key is the prefix plus the code's string form; for example, prefix "ccy." and
			// code 5 give "ccy.5".
			return messages.getMessage(keyPrefix + code, locale);
		} catch (final NoSuchMessageException e) {
			return null;
		}
	}
}
