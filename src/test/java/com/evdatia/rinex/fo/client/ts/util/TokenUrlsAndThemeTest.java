/*
 * Checks TokenUrls against a proxy settings object and a local HttpServer, and checks ColorTheme's
 * reading of a named theme. Token URLs are checked by decrypting the token appended to the URL
 * with the key resource the station carries, then matching the user code, an underscore and
 * digits. fetchResponse is tried against a service that answers and again once that server is
 * stopped.
 */
package com.evdatia.rinex.fo.client.ts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.config.StationSettings;

import java.awt.Color;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The token URLs of the station settings and the colour themes of the styles file. */
public class TokenUrlsAndThemeTest {

	/** Station settings whose token URLs are the given ones. */
	private static StationSettings settings(final String serviceUrl, final String pageUrl) {
		// The proxy returns serviceUrl for getTokenServiceUrl and pageUrl for any other method
		// name, so only the two URL getters are meant to be called on it.
		return (StationSettings) Proxy.newProxyInstance(StationSettings.class.getClassLoader(),
				new Class<?>[] { StationSettings.class }, new InvocationHandler() {
					public Object invoke(final Object proxy, final Method method, final Object[] args) {
						return "getTokenServiceUrl".equals(method.getName()) ? serviceUrl : pageUrl;
					}
				});
	}

	/** The user code and time the token holds, decrypted with the station's token key. */
	private static String decrypt(final String encodedToken) throws Exception {
		// The first whitespace-separated word of the key resource is read as hex, two digits a
		// byte; for example, characters 2i and 2i+1 give byte i, sixteen bytes for AES-128.
		final String hex = new java.util.Scanner(TokenUrls.class.getResourceAsStream(
				"/com/evdatia/rinex/fo/client/ts/security/cipher/token.key")).next();
		final byte[] key = new byte[16];
		for (int i = 0; i < 16; i++) {
			key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		// The token is URL-decoded, then Base64-decoded.
		final byte[] token = Base64.getDecoder().decode(URLDecoder.decode(encodedToken, "UTF-8"));
		final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// The first 12 bytes are the GCM nonce and the rest is ciphertext with a 128-bit tag,
		// hence the offset 12 and length token.length - 12 below.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, token, 0, 12));
		return new String(cipher.doFinal(token, 12, token.length - 12), StandardCharsets.UTF_8);
	}

	@Test
	public void tokenUrlsCarryTheEncryptedUserAndTheServicesAnswerIsRead() throws Exception {
		final String url = TokenUrls.buildUrl(settings(null, "http://localhost/page?t="), "C1");
		assertTrue(url, url.startsWith("http://localhost/page?t="));
		// The plain token must be the user code, an underscore and digits.
		assertTrue(decrypt(url.substring("http://localhost/page?t=".length())).matches("C1_\\d+"));

		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		final String[] asked = new String[1];
		server.createContext("/token", new HttpHandler() {
			public void handle(final HttpExchange exchange) throws java.io.IOException {
				// The raw query is "t=" followed by the token, which is why substring(2) is used
				// below.
				asked[0] = exchange.getRequestURI().getRawQuery();
				// A two-line body whose first line is A; the assertion below expects CODE_A from
				// it.
				final byte[] answer = "A\nmore".getBytes(StandardCharsets.US_ASCII);
				exchange.sendResponseHeaders(200, answer.length);
				final OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		try {
			final String service = "http://localhost:" + server.getAddress().getPort() + "/token?t=";
			assertEquals(TokenUrls.CODE_A, TokenUrls.fetchResponse(settings(service, null), "C1"));
			assertTrue(decrypt(asked[0].substring(2)).startsWith("C1_"));
			// Stopped inside the try so the next call finds nothing listening; the finally stops
			// it again in case an assertion fails before this point.
			server.stop(0);
			// A service that does not answer gives the error code.
			assertEquals(TokenUrls.CODE_E, TokenUrls.fetchResponse(settings(service, null), "C1"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aThemeTakesItsColoursFromTheStylesFile() {
		// The theme named "default" is read from the styles file; its display name and colours
		// come from there.
		final ColorTheme theme = new ColorTheme("default");
		assertEquals("Default", theme.getDisplayName());
		assertEquals(new Color(0xEE, 0xEE, 0xEE), theme.getRowEvenBackground());
		assertEquals(new Color(0x00, 0x99, 0x00), theme.getCellProfitForeground());
	}
}
