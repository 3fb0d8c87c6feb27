/*
 * Caches contract records per company, keyed by contract code, in one lazily created instance. put
 * replaces a record that has the same company and contract. get, getContract and contains all read
 * through the synchronized get. getContractsByRate scans one company's contracts for those whose
 * rate code equals the given rate's.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The contracts of each company, by contract code. */
public class ContractCache {

	private static ContractCache instance = null;

	private final HashMap<String, HashMap<String, ContractVo2>> contracts = new HashMap<String, HashMap<String, ContractVo2>>();

	public static synchronized ContractCache getInstance() {
		if (instance == null) {
			instance = new ContractCache();
		}
		return instance;
	}

	public synchronized void put(ContractVo2 vo) {
		HashMap<String, ContractVo2> company = contracts.get(vo.getCoCode());
		if (company == null) {
			company = new HashMap<String, ContractVo2>();
			contracts.put(vo.getCoCode(), company);
		}
		company.put(vo.getCont(), vo);
	}

	public synchronized ContractVo2 get(String coCode, String cont) {
		HashMap<String, ContractVo2> company = contracts.get(coCode);
		return company == null ? null : company.get(cont);
	}

	public ContractVo2 getContract(String coCode, String cont) {
		return get(coCode, cont);
	}

	public boolean contains(String coCode, String cont) {
		return get(coCode, cont) != null;
	}

	/** The contracts of the rate's company that are quoted by the rate. */
	public synchronized ContractVo2[] getContractsByRate(RateVo2 rate) {
		// Returns a new array, empty rather than null when the company is unknown or no contract
		// matches. Its order follows the HashMap's iteration.
		List<ContractVo2> list = new ArrayList<ContractVo2>();
		HashMap<String, ContractVo2> company = contracts.get(rate.getCoCode());
		if (company != null) {
			for (ContractVo2 vo : company.values()) {
				// Because the rate's code is the receiver, it must not be null; a contract with a
				// null rate code just does not match.
				if (rate.getRateCode().equals(vo.getRateCode())) {
					list.add(vo);
				}
			}
		}
		return list.toArray(new ContractVo2[list.size()]);
	}

	public synchronized void clear() {
		contracts.clear();
	}
}
