package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo;

/** A source of money voucher events: the active vouchers and the history. */
public interface ClientEventListener {

	/**
	 * Active vouchers and the history have separate add, remove and notify methods; a listener
	 * registers with each one it needs.
	 */
	void addVoucherListener(ClientListener listener);

	void removeVoucherListener(ClientListener listener);

	void notifyVoucherListeners(MoneyVoucherVo voucher, String action);

	void addInactiveVoucherListener(InactiveVoucherListener listener);

	void removeInactiveVoucherListener(InactiveVoucherListener listener);

	void notifyInactiveVoucherListeners(MoneyVoucherVo voucher, String action);
}
