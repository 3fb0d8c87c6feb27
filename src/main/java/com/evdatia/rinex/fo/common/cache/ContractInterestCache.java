/*
 * Keeps ContractInterestVo records in memory in four nested hash maps, keyed by company code, cin
 * code, contract group and contract, behind a single shared instance. Callers load records with
 * add or addAll. They read them by exact key with wildcard fallback, by company, by client, or all
 * at once. They drop them by contract, by cin code, by company or entirely. Most methods catch and
 * log any exception, returning null, false or what was gathered so far instead of throwing.
 * getInstance has no locking, and the maps are plain HashMaps.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ContractInterestVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class ContractInterestCache {

	private static Logger logger = Logger.getLogger(ContractInterestCache.class.getName());
	/**
	 * Created on the first getInstance call; every later call returns this same object.
	 */
	private static ContractInterestCache instance = null;
	/**
	 * Levels are coCode, then cinCode, then contGrp, then cont, with one record at each leaf.
	 */
	private HashMap<String, HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>>> storage = null; 
	
	private ContractInterestCache() {
		storage = new HashMap<String, HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>>>();
	}
	
	public static ContractInterestCache getInstance() {
		if (instance == null)
			instance = new ContractInterestCache();
		return instance;
	}
	
	/**
	 * The list is raw, so each element is cast here, outside add's try block. An element of
	 * another type throws ClassCastException, which is not caught and stops the loop, leaving
	 * earlier elements already stored.
	 */
	public void addAll(List arrays) {
		if (arrays != null) {
			for (int i = 0; i < arrays.size(); i++)
				add((ContractInterestVo) arrays.get(i));
		}
	}
	
	/**
	 * A null record is ignored. Missing intermediate maps are created on the way down, and null
	 * key values are stored as HashMap null keys.
	 */
	public void add(ContractInterestVo array) {
		try {
			if (array != null) {
				HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>> coCache = storage.get(array.getCoCode());
				if (coCache == null) {
					coCache = new HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>>();
					storage.put(array.getCoCode(), coCache);
				}
				
				HashMap<String, HashMap<String, ContractInterestVo>> clientCache = coCache.get(array.getCinCode());
				if (clientCache == null) {
					clientCache = new HashMap<String, HashMap<String, ContractInterestVo>>();
					coCache.put(array.getCinCode(), clientCache);
				}
				
				HashMap<String, ContractInterestVo> instrumentCache = clientCache.get(array.getContGrp());
				if (instrumentCache == null) {
					instrumentCache = new HashMap<String, ContractInterestVo>();
					clientCache.put(array.getContGrp(), instrumentCache);
				}
				
				// A record with the same four keys as an earlier one replaces it.
				instrumentCache.put(array.getCont(), array);
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
		}
	}
	
	/**
	 * Returns null if any key is null or nothing matches, including the wildcards.
	 */
	public ContractInterestVo get(String coCode, String cinCode, String contGrp, String cont) {
		ContractInterestVo result = null;
		try {
			if (coCode != null && cinCode != null && contGrp != null && cont != null) {
				HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>> clientCache = storage.get(coCode);
				if (clientCache != null) {
					HashMap<String, HashMap<String, ContractInterestVo>> instrumentCache = clientCache.get(cinCode);
					if (instrumentCache != null) {
						HashMap<String, ContractInterestVo> companyCache = instrumentCache.get(contGrp);
						if (companyCache != null)
							result = companyCache.get(cont);
						
						// fall back to the wildcard contract, then to the wildcard group
						if (result == null && companyCache != null)
							result = companyCache.get("*");					
												
						if (result == null) {
							companyCache = instrumentCache.get("*");						
							if (companyCache != null)
								result = companyCache.get("*");
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
		}
		return result;
	}

	/**
	 * The client code is turned into a cin code through ClientCache, and only that cin code's
	 * records are gathered. Null arguments give null, while an unknown client or cin code gives an
	 * empty array.
	 */
	public ContractInterestVo[] getByClient(String coCode, String cltCode) {
		ContractInterestVo array[] = null;
		try {
			if (coCode != null && cltCode != null) {
				List array_list = new ArrayList();
				ClientVo2 client = ClientCache.getInstance().getClient(coCode, cltCode);
				if (client != null) {
					HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>> clientCache = storage.get(coCode);
					if (clientCache != null) {
						HashMap<String, HashMap<String, ContractInterestVo>> instrumentCache = clientCache.get(client.getCinCode());
						if (instrumentCache != null) {
							for (HashMap<String, ContractInterestVo> companyCache: instrumentCache.values()) {
								array_list.addAll(companyCache.values());
							}
						}
					}
				}
				// The list is built whenever both arguments are non-null, so this returns an empty
				// array rather than null when nothing was found.
				array = (ContractInterestVo[]) array_list.toArray(new ContractInterestVo[0]);
				array_list.clear();
				array_list = null;
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
		}
		
		return array;
	}

	
	/**
	 * Flattens every leaf map into one array; an empty cache gives an empty array.
	 */
	public ContractInterestVo[] getAll() {
		ContractInterestVo array[] = null;
		try {
			List array_list = new ArrayList();
			for (HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>> clientCache: storage.values()) {
				for (HashMap<String, HashMap<String, ContractInterestVo>> instrumentCache: clientCache.values()) {
					for (HashMap<String, ContractInterestVo> companyCache: instrumentCache.values()) {
						array_list.addAll(companyCache.values());	
					}
				}
			}
			array = (ContractInterestVo[]) array_list.toArray(new ContractInterestVo[0]);
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			
		}
		return array;
	}
	
	/**
	 * An unknown company gives null, whereas a known company with no records gives an empty array.
	 */
	public ContractInterestVo[] getByCompany(String coCode) {
		ContractInterestVo array[] = null;
		try {
			if (coCode != null) {
				HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>> clientCache = storage.get(coCode);
				if (clientCache != null) {
					List array_list = new ArrayList();
					for (HashMap<String, HashMap<String, ContractInterestVo>> instrumentCache: clientCache.values()) {
						for (HashMap<String, ContractInterestVo> companyCache: instrumentCache.values()) {
							array_list.addAll(companyCache.values());
						}
					}
					array = (ContractInterestVo[]) array_list.toArray(new ContractInterestVo[0]);
				}
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			
		}
		
		return array;
				
	}

	
	/**
	 * Checks only that the cin key exists, so it is true even if that cin code's group maps are
	 * empty.
	 */
	public boolean contains(String coCode, String cinCode) {
		boolean result = false;
		
		try {
			if (coCode != null && cinCode != null) {
				HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>> clientCache = storage.get(coCode);
				if (clientCache != null)
					result = clientCache.containsKey(cinCode);
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
		}
		
		return result;
	}

	/**
	 * Drops every contract group and record held for that cin code at once.
	 */
	public void removeCinCode(String coCode, String cinCode) {
		try {
			if (coCode != null && cinCode != null) {
				HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>> clientCache = storage.get(coCode);
				if (clientCache != null)
					clientCache.remove(cinCode);
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
		}
	}
	
	/**
	 * No wildcard fallback: only an exact four-key match is removed and returned. Emptied
	 * intermediate maps are left in place, so contains still reports the cin code.
	 */
	public ContractInterestVo remove(String coCode, String cinCode, String contGrp, String cont) {
		ContractInterestVo result = null;
		try {
			if (coCode != null && cinCode != null && contGrp != null && cont != null) {
				HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>> clientCache = storage.get(coCode);
				if (clientCache != null) {
					HashMap<String, HashMap<String, ContractInterestVo>> instrumentCache = clientCache.get(cinCode);
					if (instrumentCache != null) {
						HashMap<String, ContractInterestVo> companyCache = instrumentCache.get(contGrp); 
						if (companyCache != null)
							result = companyCache.remove(cont);
					}
				}
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
		}
		
		return result;
	}
	
	/**
	 * storage.clear runs in finally, so the top level is emptied even if clearing an inner map
	 * throws.
	 */
	public void clear() {
		try {
			for (HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>> clientCache: storage.values()) {
				clientCache.clear();	
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			storage.clear();
		}
	}	

	/**
	 * The removed company map is cleared as well as detached, so anyone holding a reference to it
	 * sees it empty.
	 */
	public void removeCompany(String coCode) {
		try {
			if (coCode != null) {
				HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>> clientCache = storage.remove(coCode);
				if (clientCache != null)
					clientCache.clear();
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {

		}		
	}
	
	@Override
	public String toString() {
		return describe(null);
	}
	
	/**
	 * With a null coCode, every stored company is reported; with a given code, only that one,
	 * shown with a count of 0 if it is unknown.
	 */
	public String describe(String coCode) {
		StringBuffer result = null;
		try {
			result = new StringBuffer();
			String coCodes[];
			if (coCode != null) {
				coCodes = new String[1];
				coCodes[0] = coCode;
			} else 
				coCodes = (String[]) storage.keySet().toArray(new String[0]);

			for (int i = 0; i < coCodes.length; i++) {
				// Counts cin codes under the company, not records. A company with 2 cin codes
				// holding 5 records in total prints 2.
				int count = 0;
				HashMap<String, HashMap<String, HashMap<String, ContractInterestVo>>> clientCache = storage.get(coCodes[i]);
				if (clientCache != null)
					count = clientCache.size();
				
				result.append("*******************************************************************************\n");
				result.append("ContractInt Storage [" + coCodes[i] + "]\n");
				result.append("*******************************************************************************\n");
				result.append("No. Of Record(s): " + count + "\n");		
			}
			
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
		
		}
		return result.toString();
	}
	
}
