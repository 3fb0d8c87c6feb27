package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The contracts of the session by contract code. */
public final class ContractService extends RecordStore<String, ContractVo> {

	private static final ContractService instance = new ContractService();

	private ContractService() {
	}

	public static ContractService getInstance() {
		return instance;
	}

	public ContractVo getContract(final String cont) {
		return get(cont);
	}

	public void updateContract(final ContractVo record, final String action) {
		keep(record, action);
	}

	protected String keyOf(final ContractVo record) {
		return record.getCont();
	}

	/** The contracts priced from the rate, by contract code. */
	public List<ContractVo> getContractsByRateCode(final String rateCode) {
		final List<ContractVo> contracts = new ArrayList<ContractVo>();
		for (final ContractVo contract : values()) {
			// A null rate code matches no contract and gives an empty list.
			if (rateCode != null && rateCode.equals(contract.getRateCode())) {
				contracts.add(contract);
			}
		}
		// Sorted by contract code, so the fallback in getContract is always the contract with the
		// lowest code.
		Collections.sort(contracts, new Comparator<ContractVo>() {
			public int compare(final ContractVo a, final ContractVo b) {
				return a.getCont().compareTo(b.getCont());
			}
		});
		return contracts;
	}

	/** The contracts priced from the rate, under the name the binary-option dialogs call them by. */
	public List<ContractVo> getContracts(final String rateCode) {
		return getContractsByRateCode(rateCode);
	}

	/** The contract of the rate in the client's trading category, else the rate's first contract; null if none. */
	public ContractVo getContract(final String rateCode, final ClientVo client) {
		final List<ContractVo> contracts = getContractsByRateCode(rateCode);
		for (final ContractVo contract : contracts) {
			// With no client or no trading category nothing matches here, and the lowest contract
			// code is returned.
			if (client != null && client.getTcat() != null && client.getTcat().equals(contract.getTcat())) {
				return contract;
			}
		}
		return contracts.isEmpty() ? null : contracts.get(0);
	}
}
