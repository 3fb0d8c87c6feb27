/*
 * Caches spread records in memory in a three-level map: company code, then spread code, then
 * spread group, with one SpreadVo at the end. Callers get the single shared instance from
 * getInstance and fill it through add or addAll. They then read it directly by company and spread
 * code, or indirectly through ClientCache, which maps a client or an AE code to the company and
 * spread code to use. Query methods that merge several spread codes drop duplicates by spread code
 * plus group. Every public method catches and logs its own exceptions and returns whatever it had
 * built so far, often null.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SpreadStorage {
	private static Logger logger = Logger.getLogger(SpreadStorage.class.getName());
	
	/**
	 * Created lazily by the first getInstance call and kept for the life of the class.
	 */
	private static SpreadStorage instance = null;
	
	/**
	 * Keyed by company code; each value is a HashMap from spread code to a HashMap from spread
	 * group to SpreadVo.
	 */
	private HashMap spreads = null;

	private SpreadStorage() {
		spreads = new HashMap();
	}

	public static SpreadStorage getInstance() {
		if (instance == null)
			instance = new SpreadStorage();

		return instance;
	}
	
	/**
	 * A null list is ignored, and each element must be a SpreadVo or the cast fails.
	 */
	public void addAll(List spdVos) {
        if (spdVos != null) {
            for (int i = 0; i < spdVos.size(); i++) {
                add((SpreadVo) spdVos.get(i));
            }
        }
    }
	
	/**
	 * Creates any missing company or spread-code map on the way down. A record whose company, code
	 * and group all equal an existing entry replaces it, because the last step is a plain HashMap
	 * put.
	 */
	public void add(SpreadVo spdVo) {
        HashMap spreadCodes = null;        
        HashMap spreadGroups = null;
        try {
            if (spdVo != null) {
                spreadCodes = (HashMap) spreads.get(spdVo.getCoCode());
                if (spreadCodes == null) {
                    spreadCodes = new HashMap();
                    spreads.put(spdVo.getCoCode(), spreadCodes);
                }
                
                spreadGroups = (HashMap) spreadCodes.get(spdVo.getSpdCode());
                if (spreadGroups == null) {
                    spreadGroups = new HashMap();
                    spreadCodes.put(spdVo.getSpdCode(), spreadGroups);
                }
                // The group value is the innermost key, so later lookups must pass an equal group
                // value to find this record.
                spreadGroups.put(spdVo.getSpdGrp(), spdVo);
            }
        } catch (Exception ex) {
            logger.error(ex, ex);
        } finally {
            spreadGroups = null;
            spreadCodes = null;            
        }
	}
	
	/**
	 * Returns null when the company or spread code is null or not stored, or when no record has
	 * that group.
	 */
	public SpreadVo get(String coCode, String spdCode, Short spdGrp) {
		SpreadVo spdVo = null;
        HashMap spreadCodes = null;
        HashMap spreadGroups = null;
		try {
			if (coCode !=null && spdCode != null) {
                spreadCodes = (HashMap) spreads.get(coCode);
                if (spreadCodes != null) {
                    spreadGroups = (HashMap) spreadCodes.get(spdCode);
                    if (spreadGroups != null) {
                        spdVo = (SpreadVo) spreadGroups.get(spdGrp);
                    }
                }
			}
        } catch (Exception ex) {
            logger.error(ex, ex);
        } finally {
            spreadGroups = null;
			spreadCodes = null;
		}
		
		return spdVo;
	}

    /**
     * Returns every group stored under one company and spread code, in HashMap order, which is
     * unspecified. An unknown code gives null, but a code whose groups were all removed gives an
     * empty array.
     */
    public SpreadVo[] getList(String coCode, String spdCode) {
        SpreadVo spdVos[] = null;
        HashMap spreadCodes = null;
        HashMap spreadGroups = null;
        try {
            if (coCode != null && spdCode != null) {
                spreadCodes = (HashMap) spreads.get(coCode);
                if (spreadCodes != null) {
                    spreadGroups = (HashMap) spreadCodes.get(spdCode);
                    if (spreadGroups != null) {
                        spdVos = (SpreadVo[]) spreadGroups.values().toArray(new SpreadVo[] {});
                    }
                }
            }
        } catch (Exception ex) {
            logger.error(ex, ex);
        } finally {
            spreadGroups = null;
            spreadCodes = null;
        }

        return spdVos;
    }	
    
    /**
     * Checks only that a spread-code map exists, so it stays true after remove has taken out every
     * group of that code; removeGroup is what makes it false.
     */
    public boolean contains(String coCode, String spdCode) {
        boolean isFound = false;
        HashMap spreadCodes = null;
        try {
            if (coCode != null && spdCode != null) {
                spreadCodes = (HashMap) spreads.get(coCode);
                if (spreadCodes != null) {
                    isFound = spreadCodes.containsKey(spdCode);
                }
            }
        } catch (Exception ex) {
            logger.error(ex, ex);
        } finally {
            spreadCodes = null;
        }

        return isFound;
    }

    /**
     * Retrieve all spread Vo for a specific client
     * @param coCode, cltCode
     * @return SpreadVo[]
     */
	public SpreadVo[] getAllByClient(String coCode, String cltCode) {
        SpreadVo spdVos[] = null;
        ClientVo2 cltVo = null;
        try {
            cltVo = ClientCache.getInstance().getClient(coCode, cltCode);
            if (cltVo != null) {
                spdVos = getList(cltVo.getCoCode(), cltVo.getSpdCode());
            }
        } catch (Exception ex) {
            logger.error(ex, ex);
        }
        
        return spdVos;
	}
    
    /**
     * Retrieve all spread Vo for a list of client codes
     * @param coCode, cltCodes
     * @return SpreadVo[]
     */
    public SpreadVo[] getByCodes(String coCode, String[] cltCodes) {
        SpreadVo spdVos[] = null;
        SpreadVo rowSpdVos[] = null;
        ClientVo2[] cltVos = null;
        HashMap mapCols = null;
    
        try {
			if (coCode != null && cltCodes != null) {
				mapCols = new HashMap();
				
				cltVos = ClientCache.getInstance().getClientsByCltCodes(coCode, cltCodes);
		        if (cltVos != null) {
		            for (int i=0; i < cltVos.length; i++) {
		            	// Clients that share a spread code return the same groups here, which the
		            	// key check below collapses.
		            	rowSpdVos= getList(cltVos[i].getCoCode(), cltVos[i].getSpdCode());
		            	if (rowSpdVos != null) {
		            		for (int j=0; j < rowSpdVos.length; j++) {
		            			// The key is spread code, dash, group, so for two clients both on
		            			// code A with groups 1 and 2 only A-1 and A-2 are kept. The first
		            			// record seen for each key wins, and company code is not part of
		            			// the key.
		            			if (!mapCols.containsKey(rowSpdVos[j].getSpdCode() + "-" + rowSpdVos[j].getSpdGrp())) {
		            				mapCols.put(rowSpdVos[j].getSpdCode() + "-" + rowSpdVos[j].getSpdGrp(), rowSpdVos[j]);		                            					
		            			}	
		            		}
		            	}	
		            }
		        }
		        
		        // Order follows the HashMap, not the client or group order.
		        spdVos = (SpreadVo[]) mapCols.values().toArray(new SpreadVo[] {});
		        mapCols.clear();
			}
		} catch(Exception ex) {
            logger.error(ex, ex);
        } finally {
			cltVos = null;
            rowSpdVos = null;
            mapCols = null;
		}
    
        return spdVos;
    }

	/**
	 * Same client resolution as getAllByClient, narrowed to one group through get.
	 */
	public SpreadVo getByClient(String coCode, String cltCode, Short spdGrp) {
        SpreadVo spdVo = null;
        ClientVo2 cltVo = null;
        try {
            cltVo = ClientCache.getInstance().getClient(coCode, cltCode);
            if (cltVo != null) {
                spdVo = get(cltVo.getCoCode(), cltVo.getSpdCode(), spdGrp);
            }
        } catch (Exception ex) {
            logger.error(ex, ex);
        } finally {
            cltVo = null;
        }
		
        return spdVo;
	}
    
    /**
     * Works like getByCodes, except the clients come from ClientCache by AE code, so it merges the
     * spreads of every client under that AE.
     */
    public SpreadVo[] getByClientCodes(String coCode, String aeCode) {
        SpreadVo spdVos[] = null;
        SpreadVo rowSpdVos[] = null;
        ClientVo2[] cltVos = null;
        HashMap mapCols = null;
    
        try {
            if (coCode != null && aeCode != null) {
                mapCols = new HashMap();

                cltVos = ClientCache.getInstance().getClientsByAeCode(coCode, aeCode);
                if (cltVos != null) {
                    for (int i=0; i < cltVos.length; i++) {
                        rowSpdVos= getList(cltVos[i].getCoCode(), cltVos[i].getSpdCode());
                        if (rowSpdVos != null) {
                            for (int j=0; j < rowSpdVos.length; j++) {
                                // The same spread-code-and-group key as getByCodes, keeping only
                                // the first record per key.
                                if (!mapCols.containsKey(rowSpdVos[j].getSpdCode() + "-" + rowSpdVos[j].getSpdGrp())) {
                                    mapCols.put(rowSpdVos[j].getSpdCode() + "-" + rowSpdVos[j].getSpdGrp(), rowSpdVos[j]);                                         
                                }  
                            }
                        }   
                    }
                }
                
                spdVos = (SpreadVo[]) mapCols.values().toArray(new SpreadVo[] {});
                mapCols.clear();
            }
        } catch(Exception ex) {
            logger.error(ex, ex);
        } finally {
            cltVos = null;
            rowSpdVos = null;
            mapCols = null;
        }
    
        return spdVos;
    }	

	/**
     * Retrieve all spread Vo for spdCode
     * @param coCode, spdCode
     * @return SpreadVo[]
     */
    public SpreadVo[] getByCode(String coCode, String spdCode) {
		String spdCodes[] = { spdCode };
        return getByCodesOnly(coCode, spdCodes);
	}
    
    /**
     * Retrieve all spread Vo for a list of spread codes
     * @param coCode, spdCodes
     * @return SpreadVo[]
     */
    public SpreadVo[] getByCodesOnly(String coCode, String[] spdCodes) {
        SpreadVo spdVos[] = null;
        SpreadVo rowSpdVos[] = null;
        ClientVo2[] cltVos = null;
        HashMap mapCols = null;
    
        try {
            if (coCode != null && spdCodes != null) {
                mapCols = new HashMap();

                if (spdCodes != null) {
                    for (int i=0; i < spdCodes.length; i++) {
                        rowSpdVos= getList(coCode, spdCodes[i]);
                        if (rowSpdVos != null) {
                            for (int j=0; j < rowSpdVos.length; j++) {
                                // Duplicate codes in spdCodes would repeat the same groups; this
                                // key check keeps each code-and-group pair once.
                                if (!mapCols.containsKey(rowSpdVos[j].getSpdCode() + "-" + rowSpdVos[j].getSpdGrp())) {
                                    mapCols.put(rowSpdVos[j].getSpdCode() + "-" + rowSpdVos[j].getSpdGrp(), rowSpdVos[j]);                                         
                                }  
                            }
                        }   
                    }
                }
                
                spdVos = (SpreadVo[]) mapCols.values().toArray(new SpreadVo[] {});
                mapCols.clear();
            }
        } catch(Exception ex) {
            logger.error(ex, ex);
        } finally {
            cltVos = null;
            rowSpdVos = null;
            mapCols = null;
        }
    
        return spdVos;
    }

    /**
     * Flattens all three levels into one array. It returns an empty array, not null, when nothing
     * is stored, and the order is unspecified.
     */
    public SpreadVo[] getAll() {
        SpreadVo spdVos[] = null;
        List list = null;
        Iterator iterCoCode = null;
        Iterator iterGroup = null;
        HashMap spreadCodes = null;
        HashMap spreadGroups = null;
        
        try {
            list = new ArrayList();

            iterCoCode = spreads.values().iterator();
            while (iterCoCode.hasNext()) {
                spreadCodes = (HashMap) iterCoCode.next();
                iterGroup = spreadCodes.values().iterator();
                while (iterGroup.hasNext()) {
                    spreadGroups = (HashMap) iterGroup.next();
                    // Adds all records of one spread code at once; the group keys are not needed
                    // here.
                    list.addAll(spreadGroups.values());
                }
            
            }
            
            spdVos = (SpreadVo[]) list.toArray(new SpreadVo[] {});
            list.clear();
        } catch (Exception ex) {
            logger.error(ex, ex);
        } finally {
            iterGroup = null;
            iterCoCode = null;
            spreadGroups = null;
            spreadCodes = null;
        }

        return spdVos;
    }

    /**
     * Same flattening as getAll, limited to one company. A null or unknown coCode gives an empty
     * array.
     */
    public SpreadVo[] getAllByCode(String coCode) {
        SpreadVo spdVos[] = null;
        List list = null;
        Iterator iterGroup = null;
        HashMap spreadCodes = null;
        HashMap spreadGroups = null;
        
        try {
            list = new ArrayList();

            if (coCode != null) {
                spreadCodes = (HashMap) spreads.get(coCode);
                if (spreadCodes != null) {
                    iterGroup = spreadCodes.values().iterator();
                    while (iterGroup.hasNext()) {
                        spreadGroups = (HashMap) iterGroup.next();
                        list.addAll(spreadGroups.values());
                    }
                }
            }
            
            spdVos = (SpreadVo[]) list.toArray(new SpreadVo[] {});
            list.clear();
        } catch (Exception ex) {
            logger.error(ex, ex);
        } finally {
            iterGroup = null;
            spreadGroups = null;
            spreadCodes = null;
        }

        return spdVos;
    }
	
	/**
	 * Removes one record and returns it, or null if absent. Empty spread-code and company maps are
	 * left in place.
	 */
	public SpreadVo remove(String coCode, String spdCode, Short spdGrp) {
		HashMap spreadCodes = null;
		HashMap spreadGroups = null;
		SpreadVo spdVo = null;
		try {
			if (coCode != null && spdCode != null) {
				spreadCodes = (HashMap) spreads.get(coCode);
				if (spreadCodes != null) {
					spreadGroups = (HashMap) spreadCodes.get(spdCode);
					if (spreadGroups != null) {
						spdVo = (SpreadVo) spreadGroups.remove(spdGrp);
					}
				}
			}
		} catch (Exception ex) {
			logger.error(ex, ex);
		} finally {
			spreadGroups = null;
			spreadCodes = null;
		}

		return spdVo;
	}

    /**
     * Drops every group of one spread code at once, so contains turns false for that code. The
     * company map stays even if it becomes empty.
     */
    public void removeGroup(String coCode, String spdCode) {
        HashMap spreadCodes = null;
        HashMap spreadGroups = null;
        try {
            if (coCode != null && spdCode != null) {
                spreadCodes = (HashMap) spreads.get(coCode);
                if (spreadCodes != null) {
                    spreadGroups = (HashMap) spreadCodes.remove(spdCode);
                }
            }
        } catch (Exception ex) {
            logger.error(ex, ex);
        } finally {
            spreadGroups = null;
            spreadCodes = null;
        }
    }
    
	/**
	 * Empties each company's spread-code map, then the top-level map.
	 */
	public void clear() {
		HashMap spreadCodes = null;
		Iterator iterCode = null;
		try {
			iterCode = spreads.values().iterator();
			while(iterCode.hasNext()) {
				spreadCodes = (HashMap) iterCode.next();
				spreadCodes.clear();	
			}
		} catch (Exception ex) {
			logger.error(ex, ex);
		} finally {
			// Runs in finally so the top-level map is emptied even if clearing an inner map
			// throws.
			spreads.clear();
			
			spreadCodes = null;
			iterCode = null;
		}
	}

    /**
     * Detaches the company first and then clears the detached map, so its spread codes are gone
     * from the store and from the removed map.
     */
    public void removeCode(String coCode) {
        HashMap spreadCodes = null;
        try {
            if (coCode != null) {
                spreadCodes = (HashMap) spreads.remove(coCode);
                //clear all the groups stored under the code
                if (spreadCodes != null) {
                    spreadCodes.clear();    
                }
                
            }
        } catch (Exception ex) {
            logger.error(ex, ex);
        } finally {
            spreadCodes = null;
        }
    }

	@Override
	public String toString() {
		return describe(null);
	}


	/**
	 * Builds a text report with one banner block per company: just the given company, or every
	 * stored company when coCode is null.
	 */
	public String describe(String coCode) {
		StringBuffer ret = null;
		HashMap spreadCodes = null;
		String arrKey[] = null;
		int noRec = 0;
		
		try {
			ret = new StringBuffer();
			
			if (coCode != null) {
				arrKey = new String[] { coCode };
			} else {
				// Copies the keys into an array so the report loop does not iterate the live key
				// set.
				arrKey = (String[]) spreads.keySet().toArray(new String[] {});
			}

			for (int i=0; i < arrKey.length; i++) {
				noRec = 0;
				spreadCodes = (HashMap) spreads.get(arrKey[i]);
				if (spreadCodes != null) {
					// Counts spread codes, not records. A company with code A holding three groups
					// and code B holding one reports 2, and an unknown company reports 0.
					noRec = spreadCodes.size();
				}
					
				ret.append("*******************************************************************************\n");
				ret.append("Spread Storage [" + arrKey[i] + "]\n");
				ret.append("*******************************************************************************\n");
				ret.append("No. Of Record(s): " + noRec + "\n");
				
			}			
			
		} catch (Exception ex) {
			logger.error(ex, ex);
		} finally {
			spreadCodes = null;
			arrKey = null;
		}
		
		// If building the report throws, the text appended so far is still returned, since ret is
		// created before anything else can fail.
		return ret.toString();
	}

}
