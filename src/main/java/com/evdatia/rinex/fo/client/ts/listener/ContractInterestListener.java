package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.ContractInterestVo;

/** Told when a contract interest is added, updated or removed. */
public interface ContractInterestListener {

	/**
	 * Called once per interest change, with the interest and the action.
	 */
	void onContractInterest(ContractInterestVo contractInterest, String action);
}
