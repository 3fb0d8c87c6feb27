/*
 * Groups BO definition value objects into lists keyed by rate code, built up by updateBoDef and
 * read for one rate code or for all of them. The single instance registers with the ClientSession
 * and clears every list when a matching connection status arrives.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.core.Cache;
import com.evdatia.rinex.fo.client.ts.vo.BoDefVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BoDefCache implements Cache, ConnectionListener {

	private static final transient Log log = LogFactory.getLog(BoDefCache.class);

	private static final BoDefCache instance = new BoDefCache();

	// Definitions grouped by rate code
	private final Map<String, List<BoDefVo>> boDefsByRate = new HashMap<String, List<BoDefVo>>();

	private final ClientSession connectionHub;

	private BoDefCache() {
		connectionHub = ClientSession.getInstance();
		connectionHub.addConnectionListener(this);
	}

	public static BoDefCache getInstance() {
		return instance;
	}

	/**
	 * Returns the stored list itself, or null for a rate code that was never added.
	 */
	public List<BoDefVo> getBoDefs(String rateCode) {
		return boDefsByRate.get(rateCode);
	}

	/**
	 * Concatenates the lists in HashMap key order, so there is no fixed order across rate codes.
	 */
	public List<BoDefVo> getAllBoDefs() {
		List<BoDefVo> result = new ArrayList<BoDefVo>();
		Iterator<String> keyIt = boDefsByRate.keySet().iterator();
		while (keyIt.hasNext()) {
			String rateCode = (String)keyIt.next();
			result.addAll(boDefsByRate.get(rateCode));
		}
		return result;
	}

	/**
	 * Only ADD stores a definition: it starts a list for an unseen rate code or appends to the
	 * existing one. Nothing checks for duplicates, so the same definition sent twice is held
	 * twice. With a null definition, only REMOVE_ALL has an effect.
	 */
	public synchronized void updateBoDef(BoDefVo boDef, String operation) {
		log.debug(operation + " -> " + boDef);
		if (boDef != null) {
			String rateCode = boDef.getRateCode();
			List<BoDefVo> boDefs = boDefsByRate.get(rateCode);
			if (boDefs == null) {
				if ("ADD".equals(operation)) {
					boDefs = new ArrayList<BoDefVo>();
					boDefs.add(boDef);
					boDefsByRate.put(rateCode, boDefs);
				}
			} else {
				if ("ADD".equals(operation)) {
					boDefs.add(boDef);
				}
			}
		} else if ("REMOVE_ALL".equals(operation)) {
			boDefsByRate.clear();			
		}
		System.out.println("rateCodeToBoDefCache: " + boDefsByRate);
	}

	@Override
	public void onConnectionStatusChanged(ConnectionVo connection) {
		// Drop the cached data once the connection reaches one of these states
		if (connection.getStatus(15) || connection.getStatus(46)
				|| connection.getStatus(56)
				|| connection.getStatus(8) || connection.getStatus(146)) {
			updateBoDef(null, "REMOVE_ALL");
		}
	}
}
