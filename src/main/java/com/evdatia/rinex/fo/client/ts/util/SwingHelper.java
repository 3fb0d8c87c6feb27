package com.evdatia.rinex.fo.client.ts.util;

import javax.swing.SwingUtilities;

/** Runs a change of the user interface on the Swing event thread. */
public final class SwingHelper {

	private SwingHelper() {
	}

	/** Runs the task now when called on the event thread, else queues it there. */
	public static void runOnEventThread(final Runnable task) {
		// On the event thread the task finishes before this returns; from other threads it runs
		// later.
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}
}
