package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.service.MoneyVoucherManager;

/** The money vouchers of the clients (ts.service.MoneyVoucherManager) under the second name the dispatch steps use. */
public interface ConfigManager extends RateManager {

	/**
	 * Both names lead to the one MoneyVoucherManager instance.
	 */
	static ConfigManager getInstance() {
		return MoneyVoucherManager.getInstance();
	}

	/** Whether the voucher history the user asked for is taken in. */
	void setInactiveRequested(boolean inactiveRequested);

	/** The user asked for voucher history: the answer is to be taken in. */
	default void setRefreshRequired(final boolean refreshRequired) {
		// A refresh request sets the same flag as a request for voucher history.
		setInactiveRequested(refreshRequired);
	}
}
