/*
 * Keeps permissions as a synchronized set of keys that join company code, user type and permission
 * with hyphens; isPermitted matches only an exact key granted since the last clear.
 */
package com.evdatia.rinex.fo.common.settle;

import java.util.HashSet;
import java.util.Set;

/** The functions each user type of a company is granted. */
public class PermissionService {

	private static PermissionService instance = null;

	private final Set<String> granted = new HashSet<String>();

	/**
	 * Synchronized, so concurrent first calls create a single instance.
	 */
	public static synchronized PermissionService getInstance() {
		if (instance == null) {
			instance = new PermissionService();
		}
		return instance;
	}

	public synchronized void grant(String coCode, String userType, String perm) {
		granted.add(coCode + "-" + userType + "-" + perm);
	}

	public synchronized boolean isPermitted(String coCode, String userType, String perm) {
		return granted.contains(coCode + "-" + userType + "-" + perm);
	}

	public synchronized void clear() {
		granted.clear();
	}
}
