package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.service.MoneyVoucherManager;
import com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo;

/** The money vouchers of the clients (ts.service.MoneyVoucherManager), as the dispatch steps load the history and the live changes of the vouchers. */
public interface RateManager {

	/**
	 * Returns the voucher manager itself, so MoneyVoucherManager implements this interface as well
	 * as VoucherManager.
	 */
	static RateManager getInstance() {
		return MoneyVoucherManager.getInstance();
	}

	/**
	 * Applies a voucher event: UPDATE_MONEY_VOUCHER changes the active vouchers, REQUEST_INACTIVE_MONEY_VOUCHER the
	 * history the user asked for.
	 */
	void onVoucherEvent(MoneyVoucherVo voucher, String eventType, String command);

	/**
	 * The caller picks the command, so this form can reach the history as well as the active
	 * vouchers.
	 */
	default void updateMoneyVoucher(final MoneyVoucherVo voucher, final String eventType, final String command) {
		onVoucherEvent(voucher, eventType, command);
	}
}
