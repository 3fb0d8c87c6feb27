/*
 * Keeps parent-child AE links in two shared maps: each link stored under a parent-child key, and a
 * sorted, duplicate-free list of direct child codes per parent code. updateAeTree writes both maps
 * together while holding the instance lock. getDescendants walks the child lists recursively to
 * collect the codes below a parent. The single instance registers with the ClientSession, and a
 * matching connection status clears both maps.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.core.Cache;
import com.evdatia.rinex.fo.client.ts.vo.AeTreeVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AeTreeCache implements Cache, ConnectionListener {

	private final transient Log log = LogFactory.getLog(AeTreeCache.class);

	private static final AeTreeCache instance = new AeTreeCache();

	// Entiries indexed by parent AE code and child AE code
	private final Map<String, AeTreeVo> aeTreesByKey = new HashMap<String, AeTreeVo>();
	// Direct child AE codes grouped by parent AE code
	private final Map<String, List<String>> childrenByParent = new HashMap<String, List<String>>();

	private final ClientSession connectionHub;

	private AeTreeCache() {
		connectionHub = ClientSession.getInstance();
		connectionHub.addConnectionListener(this);
	}

	public static AeTreeCache getInstance() {
		return instance;
	}

	public synchronized void updateAeTree(AeTreeVo newEntry, String operation) {
		log.debug(operation + " -> " + newEntry);
		if (newEntry != null) {
			// Add all tree nodes
			String key = aeTreeKey(newEntry);
			aeTreesByKey.put(key, newEntry);
			// Add hierarchical link
			String parent = newEntry.getPntAeCode();
			String child = newEntry.getCldAeCode();
			List<String> children = childrenByParent.get(parent);
			if (children == null) {
				children = new ArrayList<String>();
				childrenByParent.put(parent, children);
			}
			// A repeated link for the same pair replaces the stored entry but leaves only one copy
			// of the child code in the list.
			if (!children.contains(child)) {
				children.add(child);
			}
			// Sorting after each insert keeps children in code order, which fixes the order in
			// which getDescendants visits them.
			Collections.sort(children);
		} else if ("REMOVE_ALL".equals(operation)) {
			aeTreesByKey.clear();
			childrenByParent.clear();
		}
	}

	private String aeTreeKey(AeTreeVo newEntry) {
		// Example: parent A1 and child B2 give the key A1-B2.
		return newEntry.getPntAeCode() + "-" + newEntry.getCldAeCode();
	}

	public Map<String, List<String>> getChildrenByParent() {
		return childrenByParent;
	}

	/**
	 * Depth-first and pre-order: each child appears just before its own descendants. A parent with
	 * no recorded children yields an empty list, and the parent itself appears only if a cycle
	 * leads back to it.
	 */
	public List<String> getDescendants(String parent) {
		return getDescendants(parent, new ArrayList<String>());
	}

	private List<String> getDescendants(String parent, List<String> path) {
		List<String> result = new ArrayList<String>();
		List<String> children = getChildrenByParent().get(parent);
		// path holds the codes on the current recursion branch. Skipping a parent already on it
		// stops a cycle such as A to B to A from recursing forever, while the repeated code is
		// still listed once where the cycle closes.
		if (children != null && !path.contains(parent)) {
			path.add(parent);
			for (int i = 0; i < children.size(); i++) {
				String child = children.get(i);
				result.add(child);
				result.addAll(getDescendants(child, path));
			}
			// Removing the parent on the way back lets a code reached again through another branch
			// be expanded again, so a shared subtree is listed once per route.
			path.remove(parent);
		}
		return result;
	}

	@Override
	public void onConnectionStatusChanged(ConnectionVo connection) {
		// Drop the cached data once the connection reaches one of these states
		if (connection.getStatus(15) || connection.getStatus(46)
				|| connection.getStatus(56)
				|| connection.getStatus(8) || connection.getStatus(146)) {
			updateAeTree(null, "REMOVE_ALL");
		}
	}
}
