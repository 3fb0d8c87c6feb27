/*
 * Makes a CtPhyDlyAddReqMsg from the session's company, user code and user type, the trade's
 * client, contract, side, lots and price, the positions to close with their lots, and the terminal
 * id. It only gathers fields and sends nothing.
 */
package com.evdatia.rinex.fo.client.ts.physical.builder;

import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.msg.trade.CtPhyDlyAddReqMsg;

import java.math.BigDecimal;

/** Builds the request that closes open positions by physical delivery. */
public final class PhysicalDeliveryMsgBuilder {

	private PhysicalDeliveryMsgBuilder() {
	}

	/**
	 * connection and tradeVo must not be null, since their getters are called directly; the arrays
	 * and values are passed on unchecked.
	 */
	public static BaseMsg1 build(final TradeVo tradeVo, final Boolean isNewTrade, final Long[] posRefs,
			final BigDecimal[] posLots, final ConnectionVo connection, final String terminalId) {
		return new CtPhyDlyAddReqMsg(connection.getCompanyCode(), connection.getUserCode(), connection.getUserType(),
				tradeVo.getCltCode(), tradeVo.getCont(), tradeVo.getBs(), tradeVo.getLot(), tradeVo.getPce(), isNewTrade,
				posRefs, posLots, terminalId);
	}
}
