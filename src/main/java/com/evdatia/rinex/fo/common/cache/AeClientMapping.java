package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountLockVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The clients mapped to each AE or user code of a company, and the company's lock records
 * (client groups such as "*CltAccLock" or "*TradeExeManual", and exposure limits) by name.
 */
public class AeClientMapping {

	private static AeClientMapping instance = null;

	/**
	 * Company code, then user code, to its client codes. The array is stored as passed in, and a
	 * later put for the same user replaces it.
	 */
	private final HashMap<String, HashMap<String, String[]>> clientCodes = new HashMap<String, HashMap<String, String[]>>();
	private final HashMap<String, HashMap<String, AccountLockVo>> locks = new HashMap<String, HashMap<String, AccountLockVo>>();

	public static synchronized AeClientMapping getInstance() {
		if (instance == null) {
			instance = new AeClientMapping();
		}
		return instance;
	}

	public synchronized void putClientCodes(String coCode, String userCode, String[] cltCodes) {
		if (!clientCodes.containsKey(coCode)) {
			clientCodes.put(coCode, new HashMap<String, String[]>());
		}
		clientCodes.get(coCode).put(userCode, cltCodes);
	}

	/** The clients mapped to an AE or user code, or null when it has no mapping. */
	public synchronized String[] getClientCodes(String coCode, String userCode) {
		HashMap<String, String[]> company = clientCodes.get(coCode);
		return company == null ? null : company.get(userCode);
	}

	public synchronized void putLock(AccountLockVo vo) {
		if (!locks.containsKey(vo.getCoCode())) {
			locks.put(vo.getCoCode(), new HashMap<String, AccountLockVo>());
		}
		// Keyed by client group, so getLock's name is a group name. A second lock for the same
		// group replaces the first.
		locks.get(vo.getCoCode()).put(vo.getCltGrp(), vo);
	}

	public synchronized AccountLockVo getLock(String coCode, String name) {
		HashMap<String, AccountLockVo> company = locks.get(coCode);
		return company == null ? null : company.get(name);
	}

	/** The lock records that hold the client. */
	public synchronized AccountLockVo[] getAccountLocks(String coCode, String cltCode) {
		List<AccountLockVo> list = new ArrayList<AccountLockVo>();
		HashMap<String, AccountLockVo> company = locks.get(coCode);
		if (company != null) {
			for (AccountLockVo vo : company.values()) {
				if (vo.isLockedFor(coCode, cltCode)) {
					list.add(vo);
				}
			}
		}
		// Order follows HashMap iteration. An unknown company gives an empty array, never null.
		return list.toArray(new AccountLockVo[list.size()]);
	}

	public synchronized void clear() {
		clientCodes.clear();
		locks.clear();
	}
}
