package com.evdatia.rinex.fo.client.ts.filter;

import com.evdatia.rinex.fo.client.ts.description.Describer;

import org.springframework.context.support.MessageSourceAccessor;

/** A code lookup as the main window takes it and hands it to its trading windows: the codes' descriptions. */
public class Filter<T> extends Describer<T> {

	/**
	 * Adds nothing to Describer; the messages and key prefix go straight to it.
	 */
	public Filter(final MessageSourceAccessor messages, final String keyPrefix) {
		super(messages, keyPrefix);
	}
}
