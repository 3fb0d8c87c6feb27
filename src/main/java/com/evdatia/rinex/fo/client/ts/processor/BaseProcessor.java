package com.evdatia.rinex.fo.client.ts.processor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Base of the named background processors: a log under the processor's name. */
public abstract class BaseProcessor {

	protected final transient Log log;

	/**
	 * Each processor logs under the name it passes, not under its class.
	 */
	protected BaseProcessor(final String name) {
		this.log = LogFactory.getLog(name);
	}
}
