package com.evdatia.rinex.fo.client.cs.listener;

import com.evdatia.rinex.fo.common.msg.BaseMsg1;

/** Takes the messages the chart engine sends, to be processed in their turn. */
public interface ChartStationListener {

	/**
	 * Queues the message; it is processed later, not in this call.
	 */
	void enqueue(BaseMsg1 message);
}
