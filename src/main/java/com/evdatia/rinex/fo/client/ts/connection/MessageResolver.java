package com.evdatia.rinex.fo.client.ts.connection;

import java.util.Locale;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Resolves the message key a window shows for a label: the key itself, as the station ships one set of labels for
 * every product; the windows look their labels up through it.
 */
public final class MessageResolver {

	private MessageResolver() {
	}

	public static String resolve(final String key) {
		// No lookup happens here: the key comes back unchanged, and null stays null.
		return key;
	}

	public static String resolveKey(final String key) {
		return resolve(key);
	}

	/** The text of the resolved key in the locale. */
	public static String getMessage(final MessageSourceAccessor messages, final String key, final Locale locale) {
		// MessageSourceAccessor throws NoSuchMessageException when the key has no text in the
		// locale.
		return messages.getMessage(resolve(key), locale);
	}

	public static String resolve(final MessageSourceAccessor messages, final String key, final Locale locale) {
		return getMessage(messages, key, locale);
	}
}
