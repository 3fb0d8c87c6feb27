/*
 * Keeps the contract interests in a singleton store keyed by the interest code and the contract
 * joined with "-", e.g. "A1" and "C9" give "A1-C9". Each update is stored through RecordStore's
 * keep and then passed to each listener in the order they registered.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.listener.ContractInterestListener;
import com.evdatia.rinex.fo.client.ts.vo.ContractInterestVo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The contract interests of the session by interest code and contract; it tells its listeners of every change. */
public final class ContractInterestCache extends RecordStore<String, ContractInterestVo> {

	private static final ContractInterestCache instance = new ContractInterestCache();

	private final List<ContractInterestListener> listeners = new CopyOnWriteArrayList<ContractInterestListener>();

	private ContractInterestCache() {
	}

	public static ContractInterestCache getInstance() {
		return instance;
	}

	public void addListener(final ContractInterestListener listener) {
		// A null listener, or one already present, is ignored.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void updateContractInterest(final ContractInterestVo record, final String action) {
		// Storing first means listeners see the stored state.
		keep(record, action);
		for (final ContractInterestListener listener : listeners) {
			listener.onContractInterest(record, action);
		}
	}

	protected String keyOf(final ContractInterestVo record) {
		// A null part becomes "null" in the key, and two records with the same code and contract
		// share one key, so the later one replaces the earlier.
		return record.getCinCode() + "-" + record.getCont();
	}
}
