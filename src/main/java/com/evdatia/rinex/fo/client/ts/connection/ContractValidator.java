/*
 * Decides whether a contract code names a binary-option contract: it looks the contract up, then
 * asks the definition cache for the definitions of that contract's rate code.
 */
package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.cache.BoDefCache;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.vo.BoDefVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;

import java.util.List;

/** Tells the binary-option contracts: those whose rate has binary-option definitions. */
public final class ContractValidator {

	private ContractValidator() {
	}

	public static boolean isValid(final String cont) {
		final ContractVo contract = cont == null ? null : ContractService.getInstance().getContract(cont);
		if (contract == null) {
			return false;
		}
		// A null list and an empty list both mean no binary options.
		final List<BoDefVo> boDefs = BoDefCache.getInstance().getBoDefs(contract.getRateCode());
		return boDefs != null && !boDefs.isEmpty();
	}
}
