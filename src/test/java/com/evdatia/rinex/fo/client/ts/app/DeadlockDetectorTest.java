/*
 * Builds a real deadlock between two threads and checks that DeadlockDetector.check reports both
 * of them to the DeadlockHandler, and that a further check of the same deadlock reports nothing
 * new. The locking helper starts each worker, and the finally block interrupts both so they let go
 * of their locks.
 */
package com.evdatia.rinex.fo.client.ts.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Test;

/** The start's deadlock detector reports two threads that wait for each other's lock, once. */
public class DeadlockDetectorTest {

	@Test
	public void reportsTheDeadlockedThreadsOnce() throws Exception {
		final ReentrantLock first = new ReentrantLock();
		final ReentrantLock second = new ReentrantLock();
		final CountDownLatch bothLocked = new CountDownLatch(2);
		final Thread a = locking(first, second, bothLocked);
		final Thread b = locking(second, first, bothLocked);
		// One-element arrays let the anonymous handler store the threads and count its calls.
		final Thread[][] reported = new Thread[1][];
		final int[] reports = new int[1];
		final DeadlockHandler handler = new DeadlockHandler() {
			public void reportDeadlock(final Thread[] deadlockedThreads) {
				reported[0] = deadlockedThreads;
				reports[0]++;
			}
		};
		final DeadlockDetector detector = new DeadlockDetector();
		try {
			// Polls at most 50 times, 20 ms apart, and stops as soon as a report arrives.
			for (int i = 0; i < 50 && reported[0] == null; i++) {
				Thread.sleep(20);
				detector.check(handler);
			}
			// The threads are still deadlocked here, so this check must not report them a second
			// time.
			detector.check(handler);
			final List<Thread> threads = Arrays.asList(reported[0]);
			assertTrue(threads.contains(a) && threads.contains(b));
			assertEquals(1, reports[0]);
		} finally {
			a.interrupt();
			b.interrupt();
		}
	}

	private static Thread locking(final ReentrantLock mine, final ReentrantLock other, final CountDownLatch bothLocked) {
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				mine.lock();
				try {
					bothLocked.countDown();
					// The latch makes each thread hold its own lock before it asks for the
					// other's, so the deadlock forms every run.
					bothLocked.await();
					// lockInterruptibly lets the test's interrupts end the wait, and the finally
					// block then frees the thread's own lock.
					other.lockInterruptibly();
				} catch (final InterruptedException e) {
					// the test ends the deadlock
				} finally {
					mine.unlock();
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
