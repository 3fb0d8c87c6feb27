/*
 * Keeps running totals of messages in and out. The increments are synchronized so concurrent
 * threads add every count, while the getters read without taking the lock.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;

/** Counts the messages received from and sent to the gateway. */
public class MessageCountVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long incomingMessage;
	private long outgoingMessage;

	public long getIncomingMessage() {
		return incomingMessage;
	}

	public long getOutgoingMessage() {
		return outgoingMessage;
	}

	public synchronized void increaseIncomingMessage() {
		incomingMessage++;
	}

	public synchronized void increaseOutgoingMessage() {
		outgoingMessage++;
	}
}
