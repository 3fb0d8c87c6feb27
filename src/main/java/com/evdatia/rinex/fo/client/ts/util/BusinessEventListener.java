package com.evdatia.rinex.fo.client.ts.util;

import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.vo.LiquidationVo;
import com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.DepositVo;

/**
 * A store that follows the session (ts.service.OrderService.addListener): its connection, and the trades,
 * liquidations, money vouchers and deposits of its accounts, each callback for those it needs.
 */
public interface BusinessEventListener extends ConnectionListener {

	/**
	 * These defaults do nothing, so an implementation overrides only the events it follows. Each
	 * callback passes the action string through unchanged.
	 */
	default void onTrade(TradeVo trade, String action) {
	}

	default void onLiquidation(LiquidationVo liquidation, String action) {
	}

	default void onMoneyVoucher(MoneyVoucherVo voucher, String action) {
	}

	default void onDeposit(DepositVo deposit, String action) {
	}
}
