package com.evdatia.rinex.fo.client.ts.ui.order.model;

/** Whether close orders are placed with a reverse order. */
public enum SubmitType {
	/**
	 * YES places a close order together with a reverse order, and NO places it alone.
	 */
	YES, NO
}
