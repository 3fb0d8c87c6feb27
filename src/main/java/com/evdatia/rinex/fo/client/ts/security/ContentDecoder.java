/*
 * Turns RSA-encrypted bytes back into UTF-8 text. decode splits the input into 64-byte blocks,
 * decrypts each with the public key through CipherUtil and joins the results, and the key is read
 * once from a resource and kept.
 */
package com.evdatia.rinex.fo.client.ts.security;

import com.evdatia.rinex.fo.client.ts.security.crypto.CipherUtil;
import com.evdatia.rinex.fo.client.ts.security.crypto.KeyMaterial;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

/**
 * Decodes content the servers encrypt for the station: 64-byte RSA blocks made with the private key, read with the
 * station's public key (public_raw.txt).
 */
public final class ContentDecoder {

	/**
	 * Each RSA ciphertext block is as long as the key's modulus, so 64 bytes matches a 512-bit
	 * key.
	 */
	private static final int BLOCK_SIZE = 64;

	private static final ContentDecoder instance = new ContentDecoder();

	private PublicKey publicKey;

	private ContentDecoder() {
	}

	public static ContentDecoder getInstance() {
		return instance;
	}

	/** The text the blocks hold (UTF-8). */
	public String decode(final byte[] content) throws IOException {
		final PublicKey key = getPublicKey();
		final ByteArrayOutputStream plain = new ByteArrayOutputStream();
		// For 128 bytes the blocks start at 0 and 64. A length that is not a multiple of 64 leaves
		// a shorter last block, which is passed to the cipher as it is. Empty input gives an empty
		// string.
		for (int offset = 0; offset < content.length; offset += BLOCK_SIZE) {
			plain.write(CipherUtil.decrypt(key,
					Arrays.copyOfRange(content, offset, Math.min(offset + BLOCK_SIZE, content.length))));
		}
		return new String(plain.toByteArray(), "UTF-8");
	}

	/**
	 * Synchronized so that concurrent first calls build the key only once; later calls return the
	 * kept key.
	 */
	private synchronized PublicKey getPublicKey() throws IOException {
		if (publicKey == null) {
			final KeyMaterial km = KeyMaterial.load(CipherUtil.class.getResource("public_raw.txt"));
			try {
				publicKey = KeyFactory.getInstance("RSA").generatePublic(
						new RSAPublicKeySpec(km.getModulus(), km.getExponent()));
			} catch (final GeneralSecurityException e) {
				// Wrapped so that callers handle a single IOException type.
				throw new IOException(e.toString(), e);
			}
		}
		return publicKey;
	}
}
