package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.vo.ContractVo;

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
}
