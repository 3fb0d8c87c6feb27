/*
 * Holds an in-memory cache of AE tree links, which pair a parent code with a child code under a
 * company code, and AE routes, which pair a start code with an end code, in one shared instance.
 * Each link is indexed twice: by company, parent and child in treeByParent, and by company and
 * child alone in treeByChild. The add and remove methods keep both indexes in step, descendant
 * walks go down through treeByParent and use routes to prune, and ancestor walks climb through
 * treeByChild. Most methods catch and log any exception and return null, false or nothing instead
 * of throwing.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.AeRouteVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AeTreeStorage  {

	private static Logger logger = Logger.getLogger(AeTreeStorage.class.getName());
	
	/**
	 * Created by the first getInstance call; every later caller gets the same object and shares
	 * its maps.
	 */
	private static AeTreeStorage instance = null;
	
	/**
	 * Company code to parent code to child code to AeTreeVo; getTree, containsTree and the
	 * descendant walk read this index.
	 */
	private HashMap treeByParent = null;
	/**
	 * Company code to child code to AeTreeVo. If a second link with the same child code is added
	 * in one company, it replaces the first here, while both stay in treeByParent.
	 */
	private HashMap treeByChild = null;
	/**
	 * Company code to start code to end code to AeRouteVo.
	 */
	private HashMap routes = null;
	
	private AeTreeStorage() {		
		treeByParent = new HashMap();
		treeByChild = new HashMap();
		routes = new HashMap();
	}

	public static AeTreeStorage getInstance() {
		if (instance == null) {
			instance = new AeTreeStorage();
		}	
		
		return instance;
	}	
	
	/**
	 * A null list is ignored and null elements are skipped by addTree. A non-AeTreeVo element
	 * fails the cast here, outside addTree's catch, so the exception reaches the caller.
	 */
	public void addTrees(List treeVos) {
		if (treeVos != null) {
			for (int i = 0; i < treeVos.size(); i++) {
				addTree((AeTreeVo) treeVos.get(i));
			}
		}		
	}		
	
	/**
	 * Creates the nested maps on demand and then writes the link into both indexes. For example,
	 * company HBL, parent AE001 and child 777 end up at treeByParent[HBL][AE001][777] and
	 * treeByChild[HBL][777]. Adding the same triple again replaces the stored object.
	 */
	public void addTree(AeTreeVo treeVo) {
		try {
			if (treeVo != null) {
				HashMap companyNodes = (HashMap) this.treeByParent.get(treeVo.getCoCode());
				
				if (companyNodes == null) {
					companyNodes = new HashMap();
					this.treeByParent.put(treeVo.getCoCode(), companyNodes);					
				}

				HashMap parentNodes = (HashMap) companyNodes.get(treeVo.getPntAeCode());
				
				if (parentNodes == null) {
					parentNodes = new HashMap();
					companyNodes.put(treeVo.getPntAeCode(), parentNodes);					
				}

				parentNodes.put(treeVo.getCldAeCode(), treeVo);
				
				// The variable is reused here for the company map of the child index.
				companyNodes = (HashMap) this.treeByChild.get(treeVo.getCoCode());
				
				if (companyNodes == null) {
					companyNodes = new HashMap();
					this.treeByChild.put(treeVo.getCoCode(), companyNodes);					
				}
				
				companyNodes.put(treeVo.getCldAeCode(), treeVo);				
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			
		}
	}
	
	public void addRoutes(List routeVos) {
		if (routeVos != null) {
			for (int i = 0; i < routeVos.size(); i++) {
				addRoute((AeRouteVo) routeVos.get(i));
			}
		}		
	}		
	
	/**
	 * Creates the company and start-code maps on demand. A route with the same company, start and
	 * end codes replaces the earlier one.
	 */
	public void addRoute(AeRouteVo routeVo) {
		try {
			if (routeVo != null) {
				HashMap routeNodes = (HashMap) this.routes.get(routeVo.getCoCode());
				
				if (routeNodes == null) {
					routeNodes = new HashMap();
					this.routes.put(routeVo.getCoCode(), routeNodes);					
				}
				
				HashMap childNodes = (HashMap) routeNodes.get(routeVo.getStartAeCode());
				
				if (childNodes == null) {
					childNodes = new HashMap();
					routeNodes.put(routeVo.getStartAeCode(), childNodes);					
				}				

				childNodes.put(routeVo.getEndAeCode(), routeVo);				
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			
		}
	}	

	/**
	 * Three nested lookups in treeByParent. The result is null when any argument is null or any
	 * level is missing.
	 */
	public AeTreeVo getTree(String coCode, String parentCode, String childCode) {
		AeTreeVo resultVo = null;
		
		try {
			if ((coCode != null) && (parentCode != null) && (childCode != null)) {
				HashMap companyNodes = (HashMap) this.treeByParent.get(coCode);
				
				if (companyNodes != null) {
					HashMap parentNodes = (HashMap) companyNodes.get(parentCode);
					
					if (parentNodes != null) {
						resultVo = (AeTreeVo) parentNodes.get(childCode);
					}
				}
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			
		}
		
		return resultVo;
	}

	/**
	 * One lookup in treeByChild, so it returns the most recently added link for that child code.
	 */
	public AeTreeVo getTreeByChild(String coCode, String childCode) {
		AeTreeVo resultVo = null;
		
		try {	
			if ((coCode != null) && (childCode != null)) {	
				HashMap companyNodes = (HashMap) this.treeByChild.get(coCode);
				
				if (companyNodes != null) {
					resultVo = (AeTreeVo) companyNodes.get(childCode);
				}
			}
				
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			
		}
		
		return resultVo;
	}
	
	/**
	 * Removes the link from treeByParent and then removes the child's entry from treeByChild by
	 * child code alone. That second step happens even if no matching parent link was found. The
	 * returned value comes only from treeByParent.
	 */
	public AeTreeVo removeTree(String coCode, String parentCode, String childCode) {
		AeTreeVo resultVo = null;
		
		try {
			if ((coCode != null) && (parentCode != null) && (childCode != null)){	
				// Remove from treeByParent
				HashMap companyNodes = (HashMap) this.treeByParent.get(coCode);
				
				if (companyNodes != null) {
					HashMap parentNodes = (HashMap) companyNodes.get(parentCode);
					
					if (parentNodes != null) {
						resultVo = (AeTreeVo) parentNodes.remove(childCode);
						
						// Empty maps are pruned as they empty, so a missing parent or company
						// reads as null, not as an empty map.
						if (parentNodes.size() == 0) {
							companyNodes.remove(parentCode);
							
							if (companyNodes.size() == 0) {
								this.treeByParent.remove(coCode);								
							}
						}
					}
				}
			
				// Remove from treeByChild
				companyNodes = (HashMap) this.treeByChild.get(coCode);
				
				if (companyNodes != null) {
					companyNodes.remove(childCode);
							
					if (companyNodes.size() == 0) {
						this.treeByChild.remove(coCode);								
					}
				}
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			
		}
		
		return resultVo;
	}

	/**
	 * Starts from treeByChild and uses the removed object's own parent and child codes to find its
	 * entry in treeByParent. If the child code is not indexed, it returns null and treeByParent is
	 * left unchanged.
	 */
	public AeTreeVo removeTreeByChild(String coCode, String childCode) {
		AeTreeVo resultVo = null;
		
		try {
			if ((coCode != null) && (childCode != null)){			
				// Remove from treeByChild
				HashMap companyNodes = (HashMap) this.treeByChild.get(coCode);
				
				if (companyNodes != null) {
					resultVo = (AeTreeVo) companyNodes.remove(childCode);
					
					if (companyNodes.size() == 0) {
						this.treeByChild.remove(coCode);								
					}	
				}

		    	// Remove from treeByParent
				if (resultVo != null) {
					companyNodes = (HashMap) this.treeByParent.get(resultVo.getCoCode());
					
					if (companyNodes != null) {
						HashMap parentNodes = (HashMap) companyNodes.get(resultVo.getPntAeCode());
						
						if (parentNodes != null) {
							parentNodes.remove(resultVo.getCldAeCode());
							
							if (parentNodes.size() == 0) {
								companyNodes.remove(resultVo.getPntAeCode());
								
								if (companyNodes.size() == 0) {
									this.treeByParent.remove(coCode);								
								}
							}
						}
					}					
				}				
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			
		}

		return resultVo;
	}	
	
	public AeRouteVo getRoute(String coCode, String startCode, String endCode) {
		AeRouteVo resultVo = null;
		
		try {
			if ((coCode != null) && (startCode != null) && (endCode != null)) {
				HashMap routeNodes = (HashMap) this.routes.get(coCode);
					
				if (routeNodes != null) {
					HashMap childNodes = (HashMap) routeNodes.get(startCode);
					
					if (childNodes != null) {
						resultVo = (AeRouteVo) childNodes.get(endCode);
					}
				}			
			}
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			
		}
		
		return resultVo;
	}	
	
	/**
	 * Copies the routes that start at startAeCode into a new list, or returns null (not an empty
	 * list) when there are none.
	 */
	private List collectRoutes(String coCode, String startAeCode) {
		List result = null;
		
		try {
			if ((coCode != null) && (startAeCode != null)) {
				HashMap routeNodes = (HashMap) this.routes.get(coCode);
					
				if (routeNodes != null) {
					HashMap childNodes = (HashMap) routeNodes.get(startAeCode);
					
					if (childNodes != null) {
						result = new ArrayList();
						result.addAll(childNodes.values());
					}
				}			
			}
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			
		}
		
		return result;
	}

	/**
	 * Routes are looked up once, for the starting code only, and the same list is applied at every
	 * depth of the walk.
	 */
	public AeTreeVo[] getDescendants(String coCode, String parentAeCode) {
		List routeVos = collectRoutes(coCode, parentAeCode);
		
		return collectDescendants(coCode, parentAeCode, routeVos);
	}
	
	private AeTreeVo[] collectDescendants(String coCode, String parentAeCode, List routeVos) {
		return collectDescendants(coCode, parentAeCode, routeVos, new ArrayList());
	}

	/**
	 * Walks depth-first, and visited holds only the codes on the current path. A child whose code
	 * is the end of a listed route is added only if that route's isIncluded flag is true, and its
	 * subtree is never walked. Any other child is added and then expanded. For example, with links
	 * AE001->666 and 666->888 and one excluded route AE001->888, the walk from AE001 returns only
	 * the AE001->666 link.
	 */
	private AeTreeVo[] collectDescendants(String coCode, String parentAeCode, List routeVos, List visited) {
		visited.add(parentAeCode);
		AeTreeVo[] result = null;
		AeTreeVo[] children = null;
		AeTreeVo[] descendants = null;
		AeRouteVo routeVo = null;
		boolean bInRoutes = false;
		boolean okToAdd = true;
		
		try {
			if ((coCode != null) && (parentAeCode != null)) {
				List tempList = new ArrayList();
				
				HashMap companyNodes = (HashMap) this.treeByParent.get(coCode);
				
				if (companyNodes != null) {
					HashMap parentNodes = (HashMap) companyNodes.get(parentAeCode);
					
					if ((parentNodes != null) && (parentNodes.size() > 0)) {
						Iterator keyEnum = parentNodes.keySet().iterator();
						
						while (keyEnum.hasNext()) {
							String childAeCode = (String) keyEnum.next();
							
							bInRoutes = false;
							okToAdd = true;
							
							if (routeVos != null) {
								for (int i = 0; i < routeVos.size(); i++) {
									routeVo = (AeRouteVo) routeVos.get(i);
									
									// Routes are matched by end code only, and the first match
									// decides. A null end code throws, and the catch below then
									// leaves this level's result null, which the caller skips.
									if (routeVo.getEndAeCode().equals(childAeCode)) {
										bInRoutes = true;
										okToAdd = routeVo.getIsIncluded();
										
										break;
									}									
								}
							}
							
							if (bInRoutes == true) {
								if (okToAdd == true) {
									tempList.add(parentNodes.get(childAeCode));
								}
							} else {		
								tempList.add(parentNodes.get(childAeCode));								
								
								// Avoid endless recursion
								descendants = visited.contains(childAeCode) ? null : collectDescendants(coCode, childAeCode, routeVos, visited);
								
								if ((descendants != null) && (descendants.length > 0)) {
									for (int i = 0; i < descendants.length; i++) {
										tempList.add(descendants[i]);
									}
								}
							}
						}
					}
				}
				
				// Gives an empty array, not null, when the parent has no children. Null comes only
				// from a null argument or a caught exception.
				result = (AeTreeVo[]) tempList.toArray(new AeTreeVo[0]);
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			// The code is removed from visited on the way out, so a code reached along two
			// separate branches is walked, and listed, once for each branch.
			visited.remove(parentAeCode);
		}
		
		return result;
	}	
	
	/**
	 * Climbs from the child's link to the link whose child is that link's parent, and so on,
	 * inserting at the front so the result runs root-first. For example, with links A->B and B->C,
	 * the ancestors of C are [A->B, B->C]. The climb stops at a code with no indexed link, or when
	 * it reaches a link that has already been collected.
	 */
	public AeTreeVo[] getAncestors(String coCode, String childAeCode) {
		AeTreeVo[] result = null;
		AeTreeVo tempVo = null;
		boolean keepLooking = true;
				
		try {
			if ((coCode != null) && (childAeCode != null)) {
				List tempList = new ArrayList();				
				
		    	tempVo = findTreeByChild(coCode, childAeCode);
		    		
		    	while (keepLooking && (tempVo != null)) {
		    		// Avoid endless loop
		    		for (int i = 0; i < tempList.size(); i++) {
		    			AeTreeVo leaveVo = (AeTreeVo) tempList.get(i);
		    			
		    			if ((leaveVo != null) 
		    					&& leaveVo.getCoCode().equals(tempVo.getCoCode())
		    					&& leaveVo.getPntAeCode().equals(tempVo.getPntAeCode())
		    					&& leaveVo.getCldAeCode().equals(tempVo.getCldAeCode())) {
		    				
		    				keepLooking = false;
		    				
		    				break;
		    			}
		    		}
		    		
		    		// Ok to proceed
		    		if (keepLooking) {
		    			// Only add when no route leads from the parent to the child
		    			if (getRoute(coCode, tempVo.getPntAeCode(), childAeCode) == null) {
		    				tempList.add(0, tempVo);
		    			}		    			

		    			// Re-assign tempVo
		    			tempVo = findTreeByChild(coCode, tempVo.getPntAeCode());
		    		}		    		
		    	}
		    	
		    	result = (AeTreeVo[]) tempList.toArray(new AeTreeVo[0]);
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			tempVo = null;
		}
		
		return result;
	}	
	
	/**
	 * Performs the same lookup as getTreeByChild; getAncestors uses this one.
	 */
	public AeTreeVo findTreeByChild(String coCode, String childAeCode) {
		AeTreeVo resultVo = null;
		
		try {
			if ((coCode != null) && (childAeCode != null)){	
				HashMap companyNodes = (HashMap) this.treeByChild.get(coCode);
				
				if (companyNodes != null) {
					resultVo = (AeTreeVo) companyNodes.get(childAeCode);
				}
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		}

		return resultVo;
	}	

	/**
	 * Returns one parent code per ancestor link, in the same root-first order, so the ancestors
	 * A->B and B->C give [A, B]. The result is null only on a null argument.
	 */
	public List getParentCodes(String coCode, String childAeCode) {
		List result = null;
		AeTreeVo[] tempVo = null;
		
		try {
			if ((coCode != null) && (childAeCode != null)){	
				tempVo = getAncestors(coCode, childAeCode);
				
				if (tempVo != null) {
					result = new ArrayList();
		
					for (int i = 0; i < tempVo.length; i++) {
						result.add(tempVo[i].getPntAeCode());
					}
				}	
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			tempVo = null;
		}

		return result;
	}	

	/**
	 * Reads from treeByChild, so a link replaced there by another link with the same child code is
	 * left out. The order follows the HashMap iteration order.
	 */
	public AeTreeVo[] getAllTrees() {
		AeTreeVo[] result = null;
		
		try {
			List tempList = new ArrayList();
	
			Collection companyList = this.treeByChild.values();
			
			for (Iterator companyEnum = companyList.iterator(); companyEnum.hasNext();) {
				HashMap companyNodes = (HashMap) companyEnum.next();
				
				tempList.addAll(companyNodes.values());
			}
			
			result = (AeTreeVo[]) tempList.toArray(new AeTreeVo[0]);
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
					
		}
		
		return result;
	}
	
	/**
	 * Returns null for an unknown company, whereas getRoutesByCompany returns an empty array in
	 * that case.
	 */
	public AeTreeVo[] getTreesByCompany(String coCode) {
		AeTreeVo[] result = null;
		
		try {			
			if (coCode != null) {				
				HashMap companyNodes = (HashMap) this.treeByChild.get(coCode);
					
				if (companyNodes != null) {
					result = (AeTreeVo[]) companyNodes.values().toArray(new AeTreeVo[0]);
				}
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			
		}
		
		return result;
	}	
	
	/**
	 * Flattens both levels, company and start code, into one array.
	 */
	public AeRouteVo[] getAllRoutes() {
		AeRouteVo[] result = null;
		
		try {
			List tempList = new ArrayList();
			
			Collection companyList = this.routes.values();
			
			for (Iterator companyEnum = companyList.iterator(); companyEnum.hasNext();) {
				HashMap companyNodes = (HashMap) companyEnum.next();
				
				for (Iterator endEnum = companyNodes.values().iterator(); endEnum.hasNext(); ) {
					tempList.addAll(((HashMap) endEnum.next()).values());	
				}
			}
			
			result = (AeRouteVo[]) tempList.toArray(new AeRouteVo[0]);
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			
		}
		
		return result;
	}
	
	/**
	 * An unknown company gives an empty array; a null code gives null.
	 */
	public AeRouteVo[] getRoutesByCompany(String coCode) {
		AeRouteVo[] result = null;
		
		try {			
			if (coCode != null) {
				List tempList = new ArrayList();
				
				HashMap companyNodes = (HashMap) this.routes.get(coCode);
					
				if (companyNodes != null) {
					for (Iterator endEnum = companyNodes.values().iterator(); endEnum.hasNext(); ) {
						tempList.addAll(((HashMap) endEnum.next()).values());	
					}
				}
				
				result = (AeRouteVo[]) tempList.toArray(new AeRouteVo[0]);
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			
		}
		
		return result;
	}	
	
	/**
	 * Checks for the key only, so the answer does not depend on the value stored under it.
	 */
	public boolean containsTree(String coCode, String parentAeCode, String childAeCode) {
		boolean bResult = false;
		
		try {
			if ((coCode != null) && (parentAeCode != null) && (childAeCode != null)) {
				HashMap companyNodes = (HashMap) this.treeByParent.get(coCode);
				
				if (companyNodes != null) {
					HashMap parentNodes = (HashMap) companyNodes.get(parentAeCode);
					
					if (parentNodes != null) {
						bResult = parentNodes.containsKey(childAeCode);
					}
				}
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			
		}
		
		return bResult;
	}	
	
	/**
	 * Empties every company map in both indexes, then removes the company entries from
	 * treeByParent only. treeByChild keeps its company keys, now with empty maps, so describe
	 * still lists each company with a count of 0. Routes are not touched; clearRoutes handles
	 * them.
	 */
	public void clear() {
		HashMap tempMap = null;
		
		try {	
			for (Iterator companyEnum = this.treeByParent.values().iterator(); companyEnum.hasNext(); ) {
				tempMap = (HashMap) companyEnum.next();
				tempMap.clear();
			}
			
			for (Iterator companyEnum = this.treeByChild.values().iterator(); companyEnum.hasNext(); ) {
				tempMap = (HashMap) companyEnum.next();
				tempMap.clear();
			}			
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			this.treeByParent.clear();
			tempMap = null;
		}
	}
	
	/**
	 * Detaches the company's maps from both indexes and empties the detached maps. Routes for the
	 * company stay in place.
	 */
	public void clearCompany(String coCode) {
		HashMap treeMap = null;
		
		try {			
			if (coCode != null) {			
				treeMap = (HashMap) this.treeByParent.remove(coCode);
					
				if (treeMap != null) {
					treeMap.clear();
				}
				
				treeMap = (HashMap) this.treeByChild.remove(coCode);
				
				if (treeMap != null) {
					treeMap.clear();
				}
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			treeMap = null;
		}
	}
	
	public void clearRoutes() {
		try {
			this.routes.clear();
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			
		}
	}	
	
	/**
	 * Removes every route of one company; other companies' routes stay.
	 */
	public void clearRoutesByCompany(String coCode) {
		HashMap routesMap = null;
		
		try {			
			if (coCode != null) {			
				routesMap = (HashMap) this.routes.remove(coCode);
					
				if (routesMap != null) {
					routesMap.clear();
				}
			}
			
		} catch (Exception ex) {
			this.logger.error(ex, ex);
		} finally {
			routesMap = null;
		}
	}		
	
    @Override
    public String toString() {
        return describe(null);
    }    
    
    /**
     * With null, lists every company key in treeByChild. With a code, prints only that code, with
     * a count of 0 if it is unknown. The count is the number of distinct child codes in the
     * company.
     */
    public String describe(String coCode) {
        StringBuffer resultBuf = null;
        String[] coList = null;
        HashMap treeMap = null;
        
        try {
        	resultBuf = new StringBuffer();
        	
        	if (coCode != null) {
        		coList = new String[1];
        		coList[0] = coCode; 
        	} else {
            	// Copying the keys into an array lets the loop below iterate over a snapshot of
            	// the company codes rather than the live key set.
            	coList = (String[]) treeByChild.keySet().toArray(new String[0]);	        		
        	}
        	
        	for (int i = 0; i < coList.length; i++) {
        		int iCount = 0;
        		
        		treeMap = (HashMap) this.treeByChild.get(coList[i]);
        		
        		if (treeMap != null) {
        			iCount = treeMap.size();
        		}
        		
        		resultBuf.append("*******************************************************************************\n");
                resultBuf.append("AE Tree Storage [" + coList[i] + "]\n");
                resultBuf.append("*******************************************************************************\n");
                resultBuf.append("No. Of Record(s): " + iCount + "\n");
        	}	        	
        	
        } catch (Exception ex) {        	
        	this.logger.error(ex, ex);
        } finally {
        	treeMap = null;
        	coList = null;
        }        
        
        return resultBuf.toString();
    } 	
	
	/**
	 * Adds four links for one company through the shared instance and prints, one per line, what
	 * getAncestors returns for code 999. Any exception is silently ignored.
	 */
	public static void main(String[] args) {
		AeTreeVo treeVo = null;
		AeTreeVo[] treeVos = null;
		
		try {
			treeVo = new AeTreeVo("HBL", "AE001", "777");
			AeTreeStorage.getInstance().addTree(treeVo);

			treeVo = new AeTreeVo("HBL", "666", "888");
			AeTreeStorage.getInstance().addTree(treeVo);

			treeVo = new AeTreeVo("HBL", "888", "999");
			AeTreeStorage.getInstance().addTree(treeVo);				

			treeVo = new AeTreeVo("HBL", "AE001", "666");
			AeTreeStorage.getInstance().addTree(treeVo);

			treeVos = getInstance().getAncestors("HBL", "999");
			
			for (int i = 0; i < treeVos.length; i++) {
				System.out.println(treeVos[i]);
			}
			
		} catch (Exception ex) {
			
		} finally {
			treeVo = null;
			treeVos = null;
		}
	}
}
