package com.evdatia.rinex.fo.client.ts.ui.trade.listener;

import com.evdatia.rinex.fo.client.ts.vo.ContractVo;

/** A panel where the user chooses the contract; it tells its contract listeners of each choice. */
public interface ContractSelectionListener {

	void addContractListener(ContractListener listener);

	void removeContractListener(ContractListener listener);

	void fireContractChanged(ContractVo selected);

	/**
	 * Same as addContractListener; a listener added this way is removed with
	 * removeContractListener.
	 */
	default void registerContractListener(final ContractListener listener) {
		addContractListener(listener);
	}
}
