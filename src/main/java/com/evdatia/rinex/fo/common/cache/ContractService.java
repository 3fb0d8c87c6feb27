/*
 * Caches user account records per company, keyed by user code, in one lazily created instance. put
 * replaces an account that has the same company and user code, and isAccountValid reads through
 * the synchronized getAccount.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountVo;

import java.util.HashMap;

/** The user accounts (dealers and other system users) of each company, by user code. */
public class ContractService {

	private static ContractService instance = null;

	private final HashMap<String, HashMap<String, AccountVo>> accounts = new HashMap<String, HashMap<String, AccountVo>>();

	public static synchronized ContractService getInstance() {
		if (instance == null) {
			instance = new ContractService();
		}
		return instance;
	}

	public synchronized void put(AccountVo vo) {
		if (!accounts.containsKey(vo.getCoCode())) {
			accounts.put(vo.getCoCode(), new HashMap<String, AccountVo>());
		}
		accounts.get(vo.getCoCode()).put(vo.getUserCode(), vo);
	}

	public synchronized AccountVo getAccount(String coCode, String userCode) {
		HashMap<String, AccountVo> company = accounts.get(coCode);
		return company == null ? null : company.get(userCode);
	}

	/** Whether the user exists with this user type. */
	public boolean isAccountValid(String coCode, String userCode, String userType) {
		AccountVo vo = getAccount(coCode, userCode);
		// False when the account is missing, the requested type is null or the stored type
		// differs. Calling equals on userType keeps a null stored type from throwing.
		return vo != null && userType != null && userType.equals(vo.getType());
	}

	public synchronized void clear() {
		accounts.clear();
	}
}
