package com.evdatia.rinex.fo.client.cs.session;

import com.evdatia.rinex.fo.client.cs.core.ChartEngine;
import com.evdatia.rinex.fo.client.cs.listener.ChartStationListener;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The session of a chart engine connection kept open. Each message the engine sends is queued for the session's
 * processor; when the engine closes the connection, the client's connection is lost (status 13).
 */
public class StatefulSession {

	private static final transient Log log = LogFactory.getLog(StatefulSession.class);

	private final ChartEngine engine;
	/**
	 * Volatile because the socket reader thread reads it while other threads may set it.
	 */
	private volatile ChartStationListener processor;
	private volatile boolean syncing;

	private StatefulSession(final ChartEngine engine) {
		this.engine = engine;
	}

	public static StatefulSession create(final ChartEngine engine) {
		return new StatefulSession(engine);
	}

	/** The processor the messages are queued for. */
	public void setProcessor(final ChartStationListener processor) {
		this.processor = processor;
	}

	/** Whether the start data are being fetched. */
	public void setSyncing(final boolean syncing) {
		this.syncing = syncing;
	}

	public boolean isSyncing() {
		return syncing;
	}

	public void messageReceived(final BaseMsg1 message) {
		// Read once, so a processor changed between the check and the call cannot turn into a null
		// call.
		final ChartStationListener target = processor;
		if (target != null) {
			target.enqueue(message);
		} else {
			// Without a processor, the message is logged and lost, not kept for later.
			log.warn("No processor for " + message);
		}
	}

	public void connectionClosed() {
		log.info("The chart engine closed the connection" + (syncing ? " while the start data were fetched." : "."));
		// A closed connection is no longer syncing, so the next one starts with the flag clear.
		syncing = false;
		engine.setStatus(13);
	}
}
