package com.evdatia.rinex.fo.client.ts.channel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The settings of the HTTP rate feed (system parameters {@code Ct_http_rate_url} and {@code Ct_http_rate_polling_time}).
 * The polling itself is ts.processor.RateProcessor's ({@code configure} takes the same three values).
 */
public final class HttpRatePoller {

	private static final transient Log log = LogFactory.getLog(HttpRatePoller.class);

	private static volatile boolean running;
	private static volatile String url;
	private static volatile long pollingMillis;

	private HttpRatePoller() {
	}

	public static void start(final boolean running, final String url, final long pollingMillis) {
		HttpRatePoller.running = running;
		HttpRatePoller.url = url;
		HttpRatePoller.pollingMillis = pollingMillis;
		log.info("HTTP rates " + (running ? "on" : "off") + ": " + url + " every " + pollingMillis + " ms");
	}
}
