/*
 * Keeps margin records in memory in a four-level nested map, keyed by company code, then margin
 * code, then contract group, then contract, and answers lookups over that map. Records go in
 * through add or addAll, which create any missing level on the way down; find walks the same
 * levels and falls back to "*" wildcard entries. The client-based queries ask ClientCache for
 * client records, gather every record under each client's margin code, and merge the results under
 * a margin-group-contract key. getInstance hands out one shared instance, but the public
 * constructor also allows separate ones, and no method synchronizes access to the map. Most
 * methods catch exceptions, log them and return whatever result they had reached, which is often
 * null.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class MarginStore {
	
	private static Logger log = Logger.getLogger(MarginStore.class.getName());

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static MarginStore instance = null;
	/**
	 * Maps coCode to a map of marCode, which maps to a map of contGrp, which maps to a map of cont
	 * to MarginVo.
	 */
	private HashMap cache = null;
	
	public MarginStore() {
		cache = new HashMap();
	}
	
	public static MarginStore getInstance() {
		if(instance == null) {
			instance = new MarginStore();
		}
		return instance;
	}

	/**
	 * Every element must be a MarginVo, and a null list is ignored; a later record with the same
	 * four keys replaces an earlier one.
	 */
	public void addAll(List list) {
		if(list != null) {
			for(int i = 0; i < list.size(); i++) {
				this.add((MarginVo)list.get(i));
			}
		}
	}
	
	/**
	 * A null record is ignored; otherwise each missing level is created before the record is
	 * stored at the bottom.
	 */
	public void add(MarginVo vo) {
		HashMap company	= null;
		HashMap product	= null;
		HashMap group	= null;
		
		try {
			if(vo != null) {
				company = (HashMap)cache.get(vo.getCoCode());
				
				/** Company Level **/
				if(company == null) {
					company = new HashMap();
					cache.put(vo.getCoCode(), company);
				}
				
				/** Product Level **/
				product	= (HashMap)company.get(vo.getMarCode());
				if(product == null) {
					product = new HashMap();
					company.put(vo.getMarCode(), product);
				}
				
				/** Group Level **/
				group = (HashMap)product.get(vo.getContGrp());
				if(group == null) {
					group = new HashMap();
					product.put(vo.getContGrp(), group);
				}
				
				// Overwrites any record already held for the same company, margin code, group and
				// contract.
				group.put(vo.getCont(), vo);
			}
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			company = null;
			product = null;
			group	= null;
		}
	}
	
	/**
	 * Returns null if any argument is null or nothing matches. Example: with group G holding only
	 * a "*" entry, find("C","M","G","X") returns that "*" record; if group G is absent, it returns
	 * product["*"]["*"] instead.
	 */
	public MarginVo find( String coCode, String marCode, String contGrp, String cont) {
		HashMap company	= null;
		HashMap product	= null;
		HashMap group	= null;
		HashMap star1Product = null;
		MarginVo vo		= null;
		
		try {
			if( (coCode != null) && (marCode != null) && (contGrp != null) && (cont != null) ) {
				company = (HashMap)cache.get(coCode);
				if(company != null) {
					product	= (HashMap)company.get(marCode);
					if(product != null) {
					   /**
						* >>> Return Sequence <<<
						* 1.) contCode
						* 2.) contGrp + ALL contCode
						* 3.) ALL contGrp + ALL contCode
						*/

					   group = (HashMap)product.get(contGrp);
                       if(group != null) {
                    	   vo = (MarginVo)group.get(cont);
                       }
                       
                       // The first fallback is the wildcard contract inside the requested group
                       // only.
                       if( vo == null && group != null ) {
                    	   vo = (MarginVo)group.get("*");
                       }
                       
                       /** contGrp = * and contCode = * **/
					   if( vo == null ) {
					       // The "*" group is searched only for its "*" contract, never for the
					       // requested contract code.
					       star1Product = (HashMap)product.get("*");
					       if(star1Product != null) {
					    	   vo = (MarginVo)star1Product.get("*");
					       }
					   }
					}
				}
			}
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			company = null;
			product = null;
			group	= null;
			star1Product = null;
		}
		return vo;
	}
	
	/**
	 * Uses the margin code stored on the client record, not one from the caller, and returns every
	 * record under it across all groups, wildcard entries included. Returns an empty array when
	 * the client or company is unknown, and null only when an argument is null or an exception
	 * occurs.
	 */
	public MarginVo[] getByClient(String coCode, String cltCode) {
		MarginVo[] vos 				= null;
		List list					= null;
		
		HashMap group	 			= null;
		HashMap company				= null;
		HashMap product				= null;
        ClientVo2 clientVo 			= null;

		try {
			if( (coCode != null) && (cltCode != null) ) {
			    list = new ArrayList();
    			clientVo = ClientCache.getInstance().getClient(coCode, cltCode);
	    		if(clientVo != null) {
		    		company = (HashMap)cache.get(coCode);
		    		if( (company != null) && (clientVo != null) ) {
				    	product = (HashMap)company.get(clientVo.getMarCode());
		    			if(product != null) {
		    				for(Iterator iter = product.values().iterator(); iter.hasNext(); ) {
		    					group = (HashMap)iter.next();
		    					list.addAll(group.values());
		    				}
		    			}
		    		}
	    		}

			    vos = (MarginVo [])list.toArray(new MarginVo[0]);
			    list.clear();
			}
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			list					= null;
			group	 				= null;
			company					= null;
			product					= null;
			clientVo				= null;
		}
		return vos;
	}

    /**
     * Each client's records come from getByClient. Only the first record seen for each
     * marCode-contGrp-cont key is kept, so two clients on margin code M that both yield M-G-X
     * contribute one record. The key leaves out the company code, and the result order follows the
     * HashMap.
     */
    public MarginVo[] getByClientCodes(String coCode, String[] cltCodes) {
		MarginVo[] vos 			= null;

		HashMap map				= null;

		try {
			if( (coCode != null) && (cltCodes != null) ) {
				map	= new HashMap();
				
				ClientVo2[] clientVo2s = null;
				clientVo2s = ClientCache.getInstance().getClientsByCltCodes(coCode, cltCodes); 
				if(clientVo2s != null) {
					for(int i = 0; i < clientVo2s.length; i++) {
						// vos serves here as a temporary per-client result; it is replaced by the
						// merged array below, which is empty when ClientCache returns null.
						vos = this.getByClient(clientVo2s[i].getCoCode(), clientVo2s[i].getCltCode());
						if(vos != null) {
							for(int j = 0; j < vos.length; j++) {
								if(!map.containsKey(vos[j].getMarCode() + "-" + vos[j].getContGrp() + "-" + vos[j].getCont())) {
									map.put(vos[j].getMarCode() + "-" + vos[j].getContGrp() + "-" + vos[j].getCont(), vos[j]);
								}
							}
						}
					}
				}

			    vos = (MarginVo [])map.values().toArray(new MarginVo[0]);
			    map.clear();
			}
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			map	= null;
		}
		return vos;
	}

    /**
     * Works the same way as getByClientCodes, except that the clients are those ClientCache
     * returns for transCode through getClientsByAeCode.
     */
    public MarginVo[] getByContract(String coCode, String transCode) {
		MarginVo[] vos 			= null;

		HashMap map				= null;

		try {
			if( (coCode != null) && (transCode != null) ) {
				map	= new HashMap();
				
				ClientVo2[] clientVo2s = null;
				clientVo2s = ClientCache.getInstance().getClientsByAeCode(coCode, transCode); 
				if(clientVo2s != null) {
					for(int i = 0; i < clientVo2s.length; i++) {
						vos = this.getByClient(clientVo2s[i].getCoCode(), clientVo2s[i].getCltCode());
						if(vos != null) {
							for(int j = 0; j < vos.length; j++) {
								if(!map.containsKey(vos[j].getMarCode() + "-" + vos[j].getContGrp() + "-" + vos[j].getCont())) {
									map.put(vos[j].getMarCode() + "-" + vos[j].getContGrp() + "-" + vos[j].getCont(), vos[j]);
								}
							}
						}
					}
				}

			    vos = (MarginVo [])map.values().toArray(new MarginVo[0]);
			    map.clear();
			}
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			map	= null;
		}
		return vos;
	}
    
    /**
     * Wraps the single code in an array and goes through findByClientCodes, not getByClientCodes,
     * so the client lookup used is getClientsByCltCodesWithTransfer.
     */
    public MarginVo[] getByClientCode(String coCode, String cltCode) {
		String[] cltCodes		= new String[1];
		cltCodes[0] 			= cltCode;
		return this.findByClientCodes(coCode, cltCodes);
    }
    
    /**
     * Works the same way as getByClientCodes, except that the clients come from
     * getClientsByCltCodesWithTransfer called with false.
     */
    public MarginVo[] findByClientCodes(String coCode, String[] cltCodes) {
		MarginVo[] vos 			= null;

		HashMap map				= null;

		try {
			if( (coCode != null) && (cltCodes != null) ) {
				map	= new HashMap();
				
				ClientVo2[] clientVo2s = null;
				clientVo2s = ClientCache.getInstance().getClientsByCltCodesWithTransfer(coCode, cltCodes, false); 
				if(clientVo2s != null) {
					for(int i = 0; i < clientVo2s.length; i++) {
						vos = this.getByClient(clientVo2s[i].getCoCode(), clientVo2s[i].getCltCode());
						if(vos != null) {
							for(int j = 0; j < vos.length; j++) {
								if(!map.containsKey(vos[j].getMarCode() + "-" + vos[j].getContGrp() + "-" + vos[j].getCont())) {
									map.put(vos[j].getMarCode() + "-" + vos[j].getContGrp() + "-" + vos[j].getCont(), vos[j]);
								}
							}
						}
					}
				}

			    vos = (MarginVo [])map.values().toArray(new MarginVo[0]);
			    map.clear();
			}
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			map	= null;
		}
		return vos;
    }
	
	/**
	 * Flattens every level of the map; an empty map gives an empty array, not null.
	 */
	public MarginVo[] getAll() {
		MarginVo[] vos	 = null;
		List list		 = null;
		
		HashMap company	 = null;
		HashMap product	 = null;
		
		HashMap group	 = null;
		try {
		    list = new ArrayList();
			for(Iterator iterProduct = cache.values().iterator(); iterProduct.hasNext(); ) {
				company = (HashMap)iterProduct.next();
				for(Iterator iterGroup = company.values().iterator(); iterGroup.hasNext(); ) {
					product = (HashMap)iterGroup.next();
					for(Iterator iterVo = product.values().iterator(); iterVo.hasNext(); ) {
						group = (HashMap)iterVo.next();
						list.addAll(group.values());
					}
				}
			}

		    vos = (MarginVo [])list.toArray(new MarginVo[0]);
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			company	= null;
			product = null;
			list	= null;
			group	= null;
		}
		return vos;
	}
	
	/**
	 * Here product holds the company-level map, company holds one margin-code map, and fxProduct
	 * holds one group map. An unknown or null coCode returns null, not an empty array.
	 */
	public MarginVo[] getAllForCompany(String coCode) {
		MarginVo[] vos	 = null;
		List list		 = null;
		
		HashMap fxProduct= null;
		HashMap company	 = null;
		HashMap product	 = null;
		
		try {
			if(coCode != null) {
				product = (HashMap)cache.get(coCode);
				if(product != null) {
					list = new ArrayList();
					for(Iterator iterGroup = product.values().iterator(); iterGroup.hasNext(); ) {
						company = (HashMap)iterGroup.next();
						for(Iterator iterVo = company.values().iterator(); iterVo.hasNext(); ) {
							fxProduct = (HashMap)iterVo.next();
							list.addAll(fxProduct.values());
						}
					}
				
				    vos = (MarginVo [])list.toArray(new MarginVo[0]);
				}
			}
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			product	= null;
			company = null;
			list	= null;
			fxProduct	= null;
		}
		return vos;
	}
	
	/**
	 * True as soon as the company has a key for marCode, even if the maps below it hold no
	 * records, which can happen after remove.
	 */
	public boolean contains(String coCode, String marCode) {
		boolean isExisted = false;
		HashMap product = null;

		try {
			if( (coCode != null) && (marCode != null) ) {
				product = (HashMap)cache.get(coCode);
				if(product != null) {
					isExisted = product.containsKey(marCode);
				}
			}
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			product	= null;
		}
		return isExisted;
	}
	
	/**
	 * Removes only the contract entry and returns it, or returns null if nothing matched. Emptied
	 * group and margin-code maps stay in place, so contains still reports true afterwards.
	 */
	public MarginVo remove(String coCode, String marCode, String contGrp, String cont) {
		HashMap company = null;
		HashMap product = null;
		HashMap group	= null;
		MarginVo theBeheaded = null;
		
		try {
			if( (coCode != null) && (marCode != null) && (contGrp != null) && (cont != null) ) {
				company = (HashMap)cache.get(coCode);
				if(company != null) {
					product = (HashMap)company.get(marCode);
					if(product != null) {
						group = (HashMap)product.get(contGrp);
						if(group != null) {
							theBeheaded = (MarginVo)group.remove(cont);
						}
					}
				}
			}
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			company	= null;
			group	= null;
		}
		return theBeheaded;
	}
	
	/**
	 * Drops the company's whole margin-code entry, with all of its groups and contracts; the
	 * removed map is not returned.
	 */
	public void removeGroup(String coCode, String marCode) {
		HashMap company = null;
		HashMap theBeheaded = null;
		
		try {
			if( (coCode != null) && (marCode != null) ) {
				company = (HashMap)cache.get(coCode);
				if(company != null) {
					theBeheaded = (HashMap)company.remove(marCode);
				}
			}
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			company	= null;
		}
	}
	
	/**
	 * cache.clear sits in the finally block, so the top-level map is emptied even if clearing an
	 * inner map throws.
	 */
	public void clear() {
		HashMap company = null;
		
		try {
			for(Iterator iter = cache.values().iterator(); iter.hasNext(); ) {
				company	= (HashMap)iter.next();
				company.clear();
			}
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			cache.clear();
			company	= null;
		}
	}
	
    /**
     * Takes the company's map out of the cache and empties it; other companies are untouched.
     */
    public void removeCompany(String coCode) {
        HashMap aeCode  = null;
        
        try {
            if(coCode != null) {
                aeCode = (HashMap)cache.remove(coCode);
                if(aeCode != null) {
                    aeCode.clear();
                }   
            }
        } catch(Exception e) {
            log.error(e, e);
        } finally {
            aeCode  = null;
        }
    }
	
	@Override
	public String toString() {
		return this.dump(null);
	}
	
	/**
	 * Writes one header block per company, and a null coCode covers every company. The count is
	 * the number of margin codes under the company, not the number of records, and an unknown
	 * coCode shows 0.
	 */
	public String dump(String coCode) {
		StringBuffer sb 	 = null;
		String[] companyCodes= null;
		int companyCount		= 0;
		HashMap company			= null;

		try {
			sb = new StringBuffer();
			if(coCode != null) {
				companyCodes = new String[1];
				companyCodes[0] = coCode;
			} else {
				// The keys are copied into an array first, so the loop below reads a fixed list of
				// company codes.
				companyCodes = (String [])cache.keySet().toArray(new String[]{});
			}

			for(int i = 0; i < companyCodes.length; i++) {
				company		= null;
				companyCount	= 0;

				company = (HashMap)cache.get(companyCodes[i]);
				if(company != null) {
					companyCount = company.size();
				}
				sb.append("*******************************************************************************\n");
				sb.append("Margin Storage [" + companyCodes[i] + "]\n");
				sb.append("*******************************************************************************\n");
				sb.append("No. Of Record(s): " + companyCount + "\n");
			}
		} catch (Exception e) {
			log.error(e, e);
		} finally {
			companyCodes 	= null;
			company			= null;
		}
		return sb.toString();
	}
}
