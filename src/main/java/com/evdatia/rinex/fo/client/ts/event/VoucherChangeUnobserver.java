package com.evdatia.rinex.fo.client.ts.event;

import com.evdatia.rinex.fo.client.ts.listener.InactiveVoucherListener;
import com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo;

/** A listener of the money voucher history (a listener.InactiveVoucherListener) under the name onVoucherChange. */
public interface VoucherChangeUnobserver extends InactiveVoucherListener {

	void onVoucherChange(MoneyVoucherVo voucher, String changeType);

	/**
	 * Forwards the history's onInactiveVoucherUpdate to onVoucherChange, so implementers write
	 * only onVoucherChange; the action passes on unchanged.
	 */
	default void onInactiveVoucherUpdate(final MoneyVoucherVo voucher, final String action) {
		onVoucherChange(voucher, action);
	}
}
