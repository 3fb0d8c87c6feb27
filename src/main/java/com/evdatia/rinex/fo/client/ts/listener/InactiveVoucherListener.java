package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo;

/** Told when a money voucher of the history is added or the history is cleared. */
public interface InactiveVoucherListener {

	/**
	 * No default: each history listener handles both additions and clears here.
	 */
	void onInactiveVoucherUpdate(MoneyVoucherVo voucher, String action);
}
