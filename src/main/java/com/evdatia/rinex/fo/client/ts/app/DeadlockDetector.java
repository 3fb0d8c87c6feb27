/*
 * Polls the JVM's ThreadMXBean for deadlocked threads on a daemon scheduler thread, first ten
 * seconds after start and then ten seconds after each check ends. The sorted ids of the last
 * report are remembered, so a deadlock that lasts is reported only once. A check that finds no
 * deadlock clears that memory, so the same set coming back later is reported again. Each start
 * call creates a new scheduler.
 */
package com.evdatia.rinex.fo.client.ts.app;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** Looks for deadlocked threads every ten seconds and reports each new deadlock to its handler. */
public class DeadlockDetector {

	private static final long PERIOD_SECONDS = 10;

	private final ThreadMXBean threads = ManagementFactory.getThreadMXBean();

	/**
	 * Sorted ids of the deadlock reported last; empty after a check that found none.
	 */
	private long[] reported = new long[0];

	/** Starts the check on a daemon thread. */
	public void start(final DeadlockHandler handler) {
		final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			public Thread newThread(final Runnable task) {
				final Thread thread = new Thread(task, "Deadlock Detector");
				// A daemon thread does not keep the JVM running at exit.
				thread.setDaemon(true);
				return thread;
			}
		});
		// With a fixed delay, a slow check or handler postpones the next run rather than
		// overlapping it; if check throws, the executor runs no further checks.
		timer.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				check(handler);
			}
		}, PERIOD_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
	}

	/** Reports the deadlocked threads, unless they are the ones reported last. */
	void check(final DeadlockHandler handler) {
		// ThreadMXBean returns null rather than an empty array when no thread is deadlocked.
		final long[] ids = threads.findDeadlockedThreads();
		if (ids == null) {
			reported = new long[0];
			return;
		}
		// Sorting lets the equality test ignore the order in which ids are returned, and it is
		// required for the binary search below.
		Arrays.sort(ids);
		if (Arrays.equals(ids, reported)) {
			return;
		}
		reported = ids;
		final List<Thread> deadlocked = new ArrayList<Thread>();
		// Only live threads are listed here, so a thread that ended after the id lookup is left
		// out and the reported array can be shorter than ids.
		for (final Thread thread : Thread.getAllStackTraces().keySet()) {
			if (Arrays.binarySearch(ids, thread.getId()) >= 0) {
				deadlocked.add(thread);
			}
		}
		handler.reportDeadlock(deadlocked.toArray(new Thread[deadlocked.size()]));
	}
}
