/*
 * Captures one line of the station log. The message text is resolved from a message source once,
 * when the object is built, and the time and both zones are fixed then too. The type, login,
 * recipient and server time are set afterwards. toString renders the line with the local time, the
 * server time or '---', the type, the login and an optional recipient.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.springframework.context.support.MessageSourceAccessor;

/** One line of the station's log: when, of which type, by whom and for whom, and the formatted message. */
public class LogMessageVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** What a log line records. */
	public enum LogMessageType {
		SYS_INFO, SYS_SEND, USR_SEND, USR_ACTION, TX_SEND, TX_ACTION
	}

	private final String message;
	private final Date time;
	private final TimeZone serverTimeZone;
	private final TimeZone localTimeZone;
	private Date serverTime;
	private LogMessageType logMessageType;
	private String loginId;
	private String forWhom;

	/**
	 * Formats the message of the key with the arguments.
	 */
	public LogMessageVo(final MessageSourceAccessor messages, final String messageKey, final String[] args,
			final Date time, final TimeZone serverTimeZone, final TimeZone localTimeZone) {
		// The resolved string is stored, so a later change to the message source does not alter
		// this line.
		this.message = messages.getMessage(messageKey, args);
		this.time = time;
		this.serverTimeZone = serverTimeZone;
		this.localTimeZone = localTimeZone;
	}

	public void setServerTime(final Date serverTime) {
		this.serverTime = serverTime;
	}

	public void setLogMessageType(final LogMessageType logMessageType) {
		this.logMessageType = logMessageType;
	}

	public void setLoginId(final String loginId) {
		this.loginId = loginId;
	}

	public void setForWhom(final String forWhom) {
		this.forWhom = forWhom;
	}

	@Override
	public String toString() {
		// Fresh formatters are built on each call, each with its own zone, so one instant can
		// print differently in the local and server columns.
		final SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		local.setTimeZone(localTimeZone);
		final SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		server.setTimeZone(serverTimeZone);
		// An unset type or login prints as "null". The recipient appears in parentheses only when
		// set, and every line ends with a newline.
		return local.format(time) + "\tS:" + (serverTime == null ? "---" : server.format(serverTime)) + "\t["
				+ logMessageType + "] " + loginId + (forWhom == null ? "" : " (" + forWhom + ")") + ": " + message
				+ "\n";
	}
}
