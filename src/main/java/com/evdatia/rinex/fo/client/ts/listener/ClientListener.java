package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo;

/**
 * A store or view of the session's client data: it hears the connection's statuses to drop its data when the session
 * ends, and the changes of the clients' active money vouchers it needs.
 */
public interface ClientListener extends ConnectionListener {

	/**
	 * Does nothing by default, so stores that need only connection statuses need not override it.
	 */
	default void onVoucherUpdate(MoneyVoucherVo voucher, String action) {
	}
}
