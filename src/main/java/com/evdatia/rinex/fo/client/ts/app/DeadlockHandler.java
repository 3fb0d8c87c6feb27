package com.evdatia.rinex.fo.client.ts.app;

/** Told of the threads the deadlock detector finds blocked on each other. */
public interface DeadlockHandler {

	/**
	 * Called on the detector's daemon thread, once for each deadlock that differs from the one
	 * reported last.
	 */
	void reportDeadlock(Thread[] deadlockedThreads);
}
