package com.evdatia.rinex.fo.client.ts.event;

import com.evdatia.rinex.fo.client.ts.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo;

/** A listener of the active money vouchers (a listener.ClientListener of the voucher store) under the name onVoucherChange. */
public interface VoucherChangeObserver extends ClientListener {

	void onVoucherChange(MoneyVoucherVo voucher, String changeType);

	/**
	 * Forwards the store's onVoucherUpdate to onVoucherChange, so implementers write only
	 * onVoucherChange; the action passes on as changeType.
	 */
	default void onVoucherUpdate(final MoneyVoucherVo voucher, final String action) {
		onVoucherChange(voucher, action);
	}
}
