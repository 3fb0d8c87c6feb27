package com.evdatia.framework.net.filter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Stand-in for outside code (the evdatia network framework): logs every message a connection sends or receives. */
public class LoggingFilter {

	private static final transient Log log = LogFactory.getLog(LoggingFilter.class);

	public void messageSent(final Object message) {
		log.info("SENT     " + message);
	}

	public void messageReceived(final Object message) {
		log.info("RECEIVED " + message);
	}
}
