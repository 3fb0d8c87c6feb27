package com.evdatia.rinex.fo.client.ts.util.client;

import com.evdatia.rinex.fo.client.ts.vo.ClientVo;

/** The name of a client's bank account, the beneficiary its margin-out requests are paid to. */
public final class BankNameResolver {

	private BankNameResolver() {
	}

	public static String getBankName(final ClientVo client) {
		// A null client fails with NullPointerException.
		return client.getBankBenName();
	}
}
