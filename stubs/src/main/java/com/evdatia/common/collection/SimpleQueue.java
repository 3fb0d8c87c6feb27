package com.evdatia.common.collection;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Stand-in for outside code (the evdatia common library): a thread-safe first-in first-out queue. */
public class SimpleQueue<E> extends ConcurrentLinkedQueue<E> {

	private static final long serialVersionUID = 1L;
}
