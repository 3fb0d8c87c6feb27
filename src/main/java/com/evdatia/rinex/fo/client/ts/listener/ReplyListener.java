package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.common.msg.trade.TradeCodeReplyMsg;
import com.evdatia.rinex.fo.common.msg.user.UserCodeReplyMsg;

/** Told of the gateway's replies to a user's code and trade code requests. */
public interface ReplyListener {

	/**
	 * Receives the gateway's reply to a user's code request.
	 */
	void onUserCodeReply(UserCodeReplyMsg reply);

	void onTradeCodeReply(TradeCodeReplyMsg reply);
}
