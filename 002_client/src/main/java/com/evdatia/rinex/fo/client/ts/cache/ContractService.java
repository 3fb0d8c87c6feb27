package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.vo.ContractVo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** The contracts of the session, by contract code. */
public final class ContractService {

	private static final transient Log log = LogFactory.getLog(ContractService.class);

	private static final ContractService instance = new ContractService();

	private final Map<String, ContractVo> contracts = new ConcurrentHashMap<String, ContractVo>();

	private ContractService() {
	}

	public static ContractService getInstance() {
		return instance;
	}

	/** Keeps the contract; the action REMOVE_ALL forgets every contract. */
	public void updateContract(final ContractVo contract, final String action) {
		log.debug(action + " -> " + contract);
		if ("REMOVE_ALL".equals(action)) {
			contracts.clear();
		} else if (contract != null) {
			contracts.put(contract.getCont(), contract);
		}
	}

	public ContractVo getContract(final String cont) {
		return contracts.get(cont);
	}
}
