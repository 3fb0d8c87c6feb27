package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.common.msg.BaseMsg1;

/** Told of the gateway's answer to a batch trade (ts.storage.SessionController.addListener). */
public interface BtResponseListener {

	/**
	 * Gets the gateway's answer as a BaseMsg1; implementers read its fields.
	 */
	void onBtResponse(BaseMsg1 response);
}
