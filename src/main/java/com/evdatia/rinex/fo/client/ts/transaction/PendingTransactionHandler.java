package com.evdatia.rinex.fo.client.ts.transaction;

import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.msg.trade.TradeCodeReplyMsg;
import com.evdatia.rinex.fo.common.msg.user.UserCodeReplyMsg;

import java.util.concurrent.ScheduledFuture;

/**
 * The batch trade that waits for the gateway's answer: the timeout that gives up waiting, and the arguments of the
 * prompt that shows the answer (its return code, the prompt's text, the answer's message id).
 */
public final class PendingTransactionHandler {

	/**
	 * Read and written only inside the synchronized cancelTimeout.
	 */
	private static ScheduledFuture<?> timeout;

	/**
	 * Volatile, so a flag set on one thread is seen by the thread that checks it.
	 */
	private static volatile boolean pending;

	private PendingTransactionHandler() {
	}

	/** The answer came: the timeout is not needed any more. */
	public static synchronized void cancelTimeout() {
		if (timeout != null) {
			// Passing false lets a timeout task that has already started run to its end.
			timeout.cancel(false);
			timeout = null;
		}
	}

	/** A batch trade was sent: the gateway's next code reply answers it. */
	public static void hold() {
		pending = true;
	}

	public static boolean isPending() {
		return pending;
	}

	/** Another transaction may be sent. */
	public static void release() {
		pending = false;
	}

	/** The return code of the answer (0 when it carries none), the prompt, and the answer's message id. */
	public static Object[] buildPromptArgs(final BaseMsg1 answer, final String prompt) {
		Short rtnCode = null;
		if (answer instanceof UserCodeReplyMsg) {
			rtnCode = ((UserCodeReplyMsg) answer).getRtnCode();
		} else if (answer instanceof TradeCodeReplyMsg && ((TradeCodeReplyMsg) answer).getBody() != null) {
			rtnCode = ((TradeCodeReplyMsg) answer).getBody().getRtnCode();
		}
		// Example: a TradeCodeReplyMsg with no body gives { 0, prompt, id }. Callers treat a
		// non-zero first element as failure.
		return new Object[] { rtnCode != null ? rtnCode : Short.valueOf((short) 0), prompt, answer.getId() };
	}
}
