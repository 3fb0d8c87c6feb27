package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.ui.trade.model.ExecutionType;

/** Told how the entry of a trade dialog is to be executed; implementers override the callback under the name they use. */
public interface TradeStateListener {

	/**
	 * Callers use this; it forwards to handleEvent, which does nothing unless overridden.
	 */
	default void setExecutionType(ExecutionType executionType) {
		handleEvent(executionType);
	}

	default void handleEvent(final ExecutionType executionType) {
	}
}
