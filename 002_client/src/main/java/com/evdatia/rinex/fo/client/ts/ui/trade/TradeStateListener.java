package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.ui.trade.model.ExecutionType;

/** Told how the entry of a trade dialog is to be executed. */
public interface TradeStateListener {

	void setExecutionType(ExecutionType executionType);
}
