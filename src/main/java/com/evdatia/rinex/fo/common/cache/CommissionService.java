/*
 * Caches commission records under four key levels, company, commission code, contract group and
 * contract, in one lazily created instance, with every method synchronized. put builds any missing
 * level on demand and replaces a record that has the same four keys. getCommission walks down the
 * levels and falls back to "*" entries when the exact contract or group has no record.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.CommissionVo;

import java.util.HashMap;

/** The commission settings of each company, by commission code, contract group and contract ("*" for all). */
public class CommissionService {

	private static CommissionService instance = null;

	private final HashMap<String, HashMap<String, HashMap<String, HashMap<String, CommissionVo>>>> cache = new HashMap<String, HashMap<String, HashMap<String, HashMap<String, CommissionVo>>>>();

	public static synchronized CommissionService getInstance() {
		if (instance == null) {
			instance = new CommissionService();
		}
		return instance;
	}

	public synchronized void put(CommissionVo vo) {
		HashMap<String, HashMap<String, HashMap<String, CommissionVo>>> company = cache.get(vo.getCoCode());
		if (company == null) {
			company = new HashMap<String, HashMap<String, HashMap<String, CommissionVo>>>();
			cache.put(vo.getCoCode(), company);
		}
		HashMap<String, HashMap<String, CommissionVo>> code = company.get(vo.getComCode());
		if (code == null) {
			code = new HashMap<String, HashMap<String, CommissionVo>>();
			company.put(vo.getComCode(), code);
		}
		HashMap<String, CommissionVo> group = code.get(vo.getContGrp());
		if (group == null) {
			group = new HashMap<String, CommissionVo>();
			code.put(vo.getContGrp(), group);
		}
		group.put(vo.getCont(), vo);
	}

	/** The setting of the contract, else of its group ("*" contract), else of all groups ("*"/"*"). */
	public synchronized CommissionVo getCommission(String coCode, String comCode, String contGrp, String cont) {
		// Null when the company or commission code is unknown, since no wildcard is tried at these
		// two levels.
		HashMap<String, HashMap<String, CommissionVo>> code = cache.containsKey(coCode) ? cache.get(coCode).get(comCode) : null;
		if (code == null) {
			return null;
		}
		HashMap<String, CommissionVo> group = code.get(contGrp);
		CommissionVo vo = group == null ? null : group.get(cont) != null ? group.get(cont) : group.get("*");
		if (vo == null && code.get("*") != null) {
			vo = code.get("*").get("*");
		}
		return vo;
	}

	/**
	 * True once any record with this company and commission code was put, even if getCommission
	 * still finds nothing for a given group and contract.
	 */
	public synchronized boolean contains(String coCode, String comCode) {
		return cache.containsKey(coCode) && cache.get(coCode).containsKey(comCode);
	}

	public synchronized void clear() {
		cache.clear();
	}
}
