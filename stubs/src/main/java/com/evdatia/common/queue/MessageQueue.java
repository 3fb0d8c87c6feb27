package com.evdatia.common.queue;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Stand-in for outside code (the evdatia common library): a thread-safe first-in first-out queue of messages. */
public class MessageQueue extends ConcurrentLinkedQueue<Object> {

	private static final long serialVersionUID = 1L;
}
