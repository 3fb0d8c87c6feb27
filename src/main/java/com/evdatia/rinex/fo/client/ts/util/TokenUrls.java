package com.evdatia.rinex.fo.client.ts.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.evdatia.rinex.fo.client.ts.security.cipher.TokenCipher;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;

/**
 * Builds and submits URLs carrying an encrypted token.
 */
public final class TokenUrls {

    private static final transient Log LOG = LogFactory.getLog(TokenUrls.class);

    public static final String CODE_A = "A";
    public static final String CODE_D = "D";
    public static final String CODE_N = "N";
    public static final String CODE_C = "C";
    /**
     * Returned when the request fails.
     */
    public static final String CODE_E = "E";

    /** 
     * Disallow instantiation of this class. 
     */
    private TokenUrls() {
    }

    /** 
     * Submits a URL token and returns the first line of the response.
     * @param settings ClientSettings
     * @param param String
     * @return String
     */
    public static String fetchResponse(StationSettings settings, String param) {
        // Stays CODE_E when the URL is malformed or the request fails.
        String code = CODE_E;

        try {
            final String token = createToken(param);
            // The token is appended right after the service URL, so that URL must end where the
            // token begins.
            final URL url = new URL(settings.getTokenServiceUrl() + token);
            
            LOG.debug("URL: " + url);

            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            final BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // Only the first line is read; an empty body gives null, not CODE_E.
            code = in.readLine();

            in.close();
        } catch (MalformedURLException ex) {
            LOG.error(ex, ex);
        } catch (IOException ex) {
            LOG.error(ex, ex);
        }

        return code;
    }

    /** 
     * Build URL token out of ClientSettings and user parameter.
     * @param settings ClientSettings
     * @param param String
     * @return String
     */
    public static String buildUrl(StationSettings settings, String param) {
        String contextUrl;
        final String token = createToken(param);
        contextUrl = settings.getTokenPageUrl() + token;

        return contextUrl;
    }

    /**
     * Produce a URL token using TokenCipher for encryption.
     *
     * @param param String
     * @return String
     */
    private static String createToken(String param) {
        // Stays empty if encoding or encryption fails, so the URL then ends without a token.
        String token = "";
        try {
            // Appending the current time in milliseconds gives the same param a different token on
            // each call.
            final String plainToken = param + "_" + System.currentTimeMillis();
            
            LOG.debug("Plain Token: " + plainToken);
             
            // The cipher text is URL-encoded because it is placed straight into a URL.
            token = URLEncoder.encode(TokenCipher.getInstance().encrypt(plainToken), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            LOG.error(ex, ex);
        } catch (TokenCipher.TokenCipherException ex) {
            LOG.error(ex, ex);
        }
        return token;
    }

}
