package com.evdatia.rinex.fo.client.ts.security.crypto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;

/** The modulus and exponent of an RSA key, read from a data file holding them in decimal, one a line. */
public final class KeyMaterial {

	private final BigInteger modulus;
	private final BigInteger exponent;

	private KeyMaterial(final BigInteger modulus, final BigInteger exponent) {
		this.modulus = modulus;
		this.exponent = exponent;
	}

	/**
	 * A null URL is reported as an IOException, so callers handle a missing key file and a failed
	 * read the same way.
	 */
	public static KeyMaterial load(final URL url) throws IOException {
		if (url == null) {
			throw new IOException("Key file not found");
		}
		final BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "US-ASCII"));
		try {
			// The modulus is the first line and the exponent the second. A file with fewer than
			// two lines fails with a NullPointerException, and a non-decimal line with a
			// NumberFormatException.
			return new KeyMaterial(new BigInteger(reader.readLine().trim()), new BigInteger(reader.readLine().trim()));
		} finally {
			reader.close();
		}
	}

	public BigInteger getModulus() {
		return modulus;
	}

	public BigInteger getExponent() {
		return exponent;
	}
}
