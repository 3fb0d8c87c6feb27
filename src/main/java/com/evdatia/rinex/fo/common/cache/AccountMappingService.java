/*
 * Caches currency records for the whole process, keyed first by company code and then by currency
 * code, in one instance that getInstance creates on first call. Each method that touches the map
 * is synchronized, and contains reads through getCurrency. This lets loaders calling put and
 * readers calling getCurrency share the cache, and clear drops all companies at once.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;

import java.util.HashMap;

/** The currencies of each company, with their rates against the base currency. */
public class AccountMappingService {

	private static AccountMappingService instance = null;

	private final HashMap<String, HashMap<String, CurrencyVo>> currencies = new HashMap<String, HashMap<String, CurrencyVo>>();

	public static synchronized AccountMappingService getInstance() {
		if (instance == null) {
			instance = new AccountMappingService();
		}
		return instance;
	}

	public synchronized void put(CurrencyVo vo) {
		HashMap<String, CurrencyVo> company = currencies.get(vo.getCoCode());
		if (company == null) {
			company = new HashMap<String, CurrencyVo>();
			currencies.put(vo.getCoCode(), company);
		}
		// A later record with the same company and currency codes replaces the earlier one.
		company.put(vo.getCcy(), vo);
	}

	public synchronized CurrencyVo getCurrency(String coCode, String ccy) {
		HashMap<String, CurrencyVo> company = currencies.get(coCode);
		return company == null ? null : company.get(ccy);
	}

	public boolean contains(String coCode, String ccy) {
		return getCurrency(coCode, ccy) != null;
	}

	public synchronized void clear() {
		currencies.clear();
	}
}
