package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.listener.ClientEventListener;
import com.evdatia.rinex.fo.client.ts.service.MoneyVoucherManager;
import com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo;

/**
 * The active money vouchers of the clients (ts.service.MoneyVoucherManager), as the dispatch steps load them and the
 * voucher tables follow them.
 */
public interface VoucherManager extends ClientEventListener {

	/**
	 * Returns the same kind of object as RateManager.getInstance(), so the dispatcher can cast the
	 * manager to either interface.
	 */
	static VoucherManager getInstance() {
		return MoneyVoucherManager.getInstance();
	}

	/**
	 * Applies a voucher event: UPDATE_MONEY_VOUCHER changes the active vouchers, REQUEST_INACTIVE_MONEY_VOUCHER the
	 * history the user asked for.
	 */
	void onVoucherEvent(MoneyVoucherVo voucher, String eventType, String command);

	/** Keeps (ADD, UPDATE) or forgets (REMOVE) an active voucher the gateway sent. */
	default void updateMoneyVoucher(final MoneyVoucherVo voucher, final String eventType) {
		// The command is fixed, so this form only changes the active vouchers; the history needs
		// RateManager's form with its command.
		onVoucherEvent(voucher, eventType, "UPDATE_MONEY_VOUCHER");
	}
}
