package com.evdatia.rinex.fo.client.cs.connection;

import com.evdatia.rinex.fo.client.cs.config.ConnectionSettings;
import com.evdatia.rinex.fo.client.ts.channel.MessageDispatcher;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the session with the gateway: at each beat of the settings' interval it sends the heartbeat of a logged-in
 * session, and logs in again (relogin) once the connection is lost (status 13, disconnected for reconnect).
 */
public class ConnectionManager {

	private static final transient Log log = LogFactory.getLog(ConnectionManager.class);

	protected final ConnectionSettings connectionSettings;

	protected final SessionController session;

	protected final MessageDispatcher gateway;

	public ConnectionManager(final ConnectionSettings connectionSettings, final SessionController session,
			final MessageDispatcher gateway) {
		this.connectionSettings = connectionSettings;
		this.session = session;
		this.gateway = gateway;
		// Read once, so a later change in the settings does not move the schedule. It must be
		// above 0, or scheduleWithFixedDelay throws IllegalArgumentException from this
		// constructor.
		final long interval = connectionSettings.getHeartbeatInterval();
		final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			public Thread newThread(final Runnable task) {
				final Thread thread = new Thread(task, "Connection Manager");
				// A daemon thread, so the beats never keep the JVM from exiting.
				thread.setDaemon(true);
				return thread;
			}
		});
		// Fixed delay: each wait starts when the last beat ends, so a slow relogin never overlaps
		// the next beat.
		timer.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				// A RuntimeException escaping run would cancel every later beat. It is logged here
				// instead, and the schedule goes on.
				try {
					beat();
				} catch (final RuntimeException e) {
					log.error(e, e);
				}
			}
		}, interval, interval, TimeUnit.MILLISECONDS);
	}

	/** A lost connection is logged in again; a live one is kept alive. */
	protected void beat() {
		// A lost session gets a relogin on this beat and no heartbeat.
		if (session.isReconnectable()) {
			session.reconnect();
		} else {
			keepAlive();
		}
	}

	/** Sends the heartbeat (the session sends it only while logged in). */
	protected void keepAlive() {
		session.sendHeartbeat();
	}
}
