/*
 * Caches one application record per company and user in one lazily created instance, keyed by the
 * two codes joined with a hyphen. put replaces an earlier record for the same pair.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.ApplicationVo;

import java.util.HashMap;

/** The application (station, mobile, ...) each user of a company is logged in with. */
public class ApplicationCache {

	private static ApplicationCache instance = null;

	private final HashMap<String, ApplicationVo> applications = new HashMap<String, ApplicationVo>();

	public static synchronized ApplicationCache getInstance() {
		if (instance == null) {
			instance = new ApplicationCache();
		}
		return instance;
	}

	public synchronized void put(String coCode, String userCode, ApplicationVo vo) {
		applications.put(coCode + "-" + userCode, vo);
	}

	public synchronized ApplicationVo getApplication(String coCode, String userCode) {
		// Null when nothing was put for the pair, or when clear ran after the put.
		return applications.get(coCode + "-" + userCode);
	}

	public synchronized void clear() {
		applications.clear();
	}
}
