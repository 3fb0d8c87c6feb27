package com.evdatia.rinex.fo.client.ts.security.cipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the tokens of the station's token URLs: AES in GCM mode with the station's token key (the resource token.key
 * beside this class, 32 hexadecimal digits), as Base64 text of a random 12-byte IV followed by the encrypted token and
 * its 16-byte authentication tag.
 */
public final class TokenCipher {

	/** The token could not be encrypted. */
	public static class TokenCipherException extends Exception {

		private static final long serialVersionUID = 1L;

		public TokenCipherException(final Throwable cause) {
			super(cause);
		}
	}

	private static final TokenCipher instance = new TokenCipher();

	private final SecureRandom random = new SecureRandom();

	private TokenCipher() {
	}

	public static TokenCipher getInstance() {
		return instance;
	}

	public String encrypt(final String plainText) throws TokenCipherException {
		try {
			final byte[] iv = new byte[12];
			random.nextBytes(iv);
			final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, iv));
			final byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			final byte[] token = Arrays.copyOf(iv, iv.length + sealed.length);
			System.arraycopy(sealed, 0, token, iv.length, sealed.length);
			return Base64.getEncoder().encodeToString(token);
		} catch (final Exception e) {
			throw new TokenCipherException(e);
		}
	}

	private static byte[] key() throws IOException {
		final InputStream in = TokenCipher.class.getResourceAsStream("token.key");
		if (in == null) {
			throw new IOException("No token key");
		}
		try {
			final String hex = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII)).readLine().trim();
			final byte[] key = new byte[hex.length() / 2];
			for (int i = 0; i < key.length; i++) {
				key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return key;
		} finally {
			in.close();
		}
	}
}
