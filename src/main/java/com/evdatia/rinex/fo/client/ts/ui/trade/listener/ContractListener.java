package com.evdatia.rinex.fo.client.ts.ui.trade.listener;

import com.evdatia.rinex.fo.client.ts.vo.ContractVo;

/** Told of the contract chosen in a trade panel; implementers override the callback under the name they use. */
public interface ContractListener {

	/**
	 * Callers use this; it forwards to onContractChanged, which does nothing unless overridden.
	 */
	default void contractChanged(final ContractVo contract) {
		onContractChanged(contract);
	}

	default void onContractChanged(final ContractVo contract) {
	}
}
