package com.evdatia.rinex.fo.client.ts.handler;

import com.evdatia.rinex.fo.common.msg.batch.ContractMsg;
import com.evdatia.rinex.fo.common.msg.batch.MarginMsg;
import com.evdatia.rinex.fo.common.msg.batch.TradeListMsg;

/** Takes the data messages of the gateway that a journal writer dispatches to it. */
public interface MessageReceiver {

	/**
	 * One overload per message type; Java picks it by the argument's static type.
	 */
	void receive(MarginMsg message);

	void receive(TradeListMsg message);

	void receive(ContractMsg message);
}
