package com.evdatia.rinex.fo.client.ts.core;

import com.evdatia.rinex.fo.client.ts.connection.TradeLogger;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.client.ts.vo.LogMessageVo;

/** The station's message log, under the name the session core uses: it hands everything to the trade logger. */
public final class MessageLogger {

	private static final MessageLogger instance = new MessageLogger();

	/**
	 * Every method forwards to this single trade logger, so settings made here and on the trade
	 * logger are the same settings.
	 */
	private final TradeLogger tradeLogger = TradeLogger.getInstance();

	private MessageLogger() {
	}

	public static MessageLogger getInstance() {
		return instance;
	}

	/** The environment chooses the folder of the log files. */
	public void setEnvironment(final Environment environment) {
		// Only the environment's company reaches the trade logger, where it is set as the venue.
		tradeLogger.setVenue(environment.getCompany());
	}

	/** The session gives the log the server's clock and time zones. */
	public void setSessionController(final SessionController sessionController) {
		tradeLogger.setSession(sessionController);
	}

	/** Removes the log files past their retention. */
	public void start() {
		// Call after setEnvironment, since the venue chooses the folder whose expired logs are
		// deleted.
		tradeLogger.deleteExpiredLogs();
	}

	/** Logs a message sent to the gateway. */
	public void logMessage(final String serverDisplayName, final String userCode, final String message) {
		tradeLogger.logSend(serverDisplayName, userCode, message);
	}

	/** Logs an event: the message of the key formatted with the arguments. */
	public void log(final String serverDisplayName, final String userCode, final LogMessageVo.LogMessageType type,
			final String forWhom, final String messageKey, final String[] args) {
		tradeLogger.log(serverDisplayName, userCode, type, forWhom, messageKey, args);
	}
}
