package com.evdatia.rinex.fo.client.ts.resolver.bank;

import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.item.ContractItem;

import java.math.BigDecimal;

/** Tells what a contract may be dealt in. */
public final class BankNameResolver {

	private BankNameResolver() {
	}

	/** Whether the contract may only be bought: it trades from a pool that has nothing to sell. */
	public static boolean isBuyOnly(final ContractItem item) {
		// A null item, contract, pool mode or sell size means not buy-only. compareTo counts 0.00
		// as zero, which equals would not.
		final ContractVo contract = item == null ? null : item.getContract();
		return contract != null && Boolean.TRUE.equals(contract.getTradePoolMode())
				&& contract.getTradePoolSellSize() != null
				&& BigDecimal.ZERO.compareTo(contract.getTradePoolSellSize()) == 0;
	}
}
