/*
 * Runs one RSA/ECB/PKCS1Padding operation per call, in either direction, with the given key, and
 * turns any security exception into an IOException.
 */
package com.evdatia.rinex.fo.client.ts.security.crypto;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;

/** Encrypts and decrypts blocks with an RSA key (PKCS#1 padding). */
public final class CipherUtil {

	/**
	 * With PKCS#1 v1.5 padding, a plaintext block may hold at most the modulus length minus 11
	 * bytes, which is 53 bytes for a 64-byte modulus.
	 */
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	private CipherUtil() {
	}

	public static byte[] encrypt(final Key key, final byte[] block) throws IOException {
		return run(Cipher.ENCRYPT_MODE, key, block);
	}

	public static byte[] decrypt(final Key key, final byte[] block) throws IOException {
		return run(Cipher.DECRYPT_MODE, key, block);
	}

	private static byte[] run(final int mode, final Key key, final byte[] block) throws IOException {
		try {
			// A fresh Cipher is made for each call, so concurrent callers never share cipher
			// state.
			final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, key);
			return cipher.doFinal(block);
		} catch (final GeneralSecurityException e) {
			throw new IOException(e.toString(), e);
		}
	}
}
