package com.evdatia.rinex.feed.rate.client;

import com.evdatia.rinex.feed.rate.vo.HighLowRateEntry;
import com.evdatia.rinex.feed.rate.vo.RateEntry;
import com.evdatia.rinex.feed.rate.vo.RateResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Stand-in for the rate feed's HTTP client (outside code). It asks the feed with a GET for the spot rates and the
 * high/low rates changed since the given times (milliseconds) and reads its plain-text answer, one rate a line:
 * {@code S <rate code> <bid> <ask> <time>} or {@code H <rate code> <high bid> <high ask> <low bid> <low ask> <time>}.
 */
public final class RateFetcher {

	private static final int TIMEOUT_MILLIS = 10000;

	private RateFetcher() {
	}

	public static RateResponse fetch(final String source, final long spotSince, final long highLowSince)
			throws IOException {
		final URL url = new URL(source + (source.indexOf('?') < 0 ? "?" : "&") + "spot=" + spotSince + "&highlow="
				+ highLowSince);
		final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("Rate feed " + url + " answered " + connection.getResponseCode());
		}
		final RateResponse response = new RateResponse();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				final String[] f = line.trim().split("\\s+");
				if (f.length == 5 && "S".equals(f[0])) {
					response.getSpotRates().getRateEntries().add(new RateEntry(f[1], new BigDecimal(f[2]),
							new BigDecimal(f[3]), new Date(Long.parseLong(f[4]))));
				} else if (f.length == 7 && "H".equals(f[0])) {
					response.getHighLowRates().getHighLowEntries().add(new HighLowRateEntry(f[1], new BigDecimal(f[2]),
							new BigDecimal(f[3]), new BigDecimal(f[4]), new BigDecimal(f[5]),
							new Date(Long.parseLong(f[6]))));
				}
			}
		} finally {
			reader.close();
		}
		return response;
	}
}
