package com.evdatia.rinex.fo.client.ts.security.property;

import com.evdatia.rinex.fo.client.ts.security.ContentDecoder;

import java.io.IOException;
import java.util.Base64;

/**
 * Reads the values of the station's settings files: a value written {@code ENC(base64)} is encrypted content (see
 * ContentDecoder), any other value is taken as it is.
 */
public final class PropertyDecrypter {

	private static final String PREFIX = "ENC(";

	private static final PropertyDecrypter instance = new PropertyDecrypter();

	/** A value that cannot be read. */
	public static class DecryptionException extends Exception {

		private static final long serialVersionUID = 1L;

		public DecryptionException(final String message, final Throwable cause) {
			super(message, cause);
		}
	}

	private PropertyDecrypter() {
	}

	public static PropertyDecrypter getInstance() {
		return instance;
	}

	public String decrypt(final String value) throws DecryptionException {
		// Null values, and values without both the "ENC(" prefix and the closing parenthesis, are
		// returned unchanged.
		if (value == null || !value.startsWith(PREFIX) || !value.endsWith(")")) {
			return value;
		}
		try {
			// The text between "ENC(" and the final ")" is Base64-decoded, then handed to
			// ContentDecoder.
			return ContentDecoder.getInstance().decode(
					Base64.getDecoder().decode(value.substring(PREFIX.length(), value.length() - 1)));
		} catch (final IOException e) {
			throw new DecryptionException("Cannot decrypt " + value, e);
		} catch (final IllegalArgumentException e) {
			throw new DecryptionException("Cannot decrypt " + value, e);
		}
	}
}
