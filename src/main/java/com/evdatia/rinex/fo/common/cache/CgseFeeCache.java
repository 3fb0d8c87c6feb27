package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.CgseFeeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fees are kept in four nested maps: company code, then CgseFee code, then contract group, then
 * contract, then the CgseFeeVo. The literal "*" at the group or contract level acts as a wildcard
 * in getFee.
 */
public class CgseFeeCache {
	
	//Logger
	private static Logger log = Logger.getLogger(CgseFeeCache.class.getName());
	
	private static CgseFeeCache instance = null;
	
	private HashMap fees = null; //<CoCode> <CgseFeeCode> <ContGrp> <Cont> <CgseFeeVo>
	
	/**************************************************************
	 * 
	 * CgseFeeCache() - Constructor of this Object Class
	 * 
	 **************************************************************/
	public CgseFeeCache()
	{
		fees = new HashMap();
	}
	
	/**************************************************************
	 * 
	 * getInstance() - Return a Single Instance of this Object Model
	 * 
	 **************************************************************/
	public static CgseFeeCache getInstance()
	{
		// Lazily creates the shared instance. The constructor is public, so an instance built with
		// new is separate from this one and does not share its maps.
		if (instance == null)			
			instance= new CgseFeeCache();
		
		return instance;
	}
	
	/***************************************************************
	 * 
	 * addFees(List list) - Add a set of Cgse Fee Vo object into Cache
	 * 
	 ***************************************************************/
	public void addFees(List list)
	{
		// A null list is ignored. An element that is not a CgseFeeVo throws ClassCastException out
		// of this loop, and the elements before it stay added.
		if (list != null)
		{			
			for (int i=0; i < list.size(); i++)
			{
				addFee((CgseFeeVo)list.get(i));
			}		
		}
	}
	
	/***********************************************************
	 * 
	 * addFee(CgseFeeVo vo) - Add a single CgseFeeVo into Cache
	 * 
	 ***********************************************************/
	public void addFee(CgseFeeVo vo)
	{
		// Creates any missing level on the way down. A vo with the same four codes as an earlier
		// one replaces it. A null vo is ignored, and any failure is logged rather than thrown.
		HashMap rate 			  = null;
		HashMap contGrp 		  = null;
		HashMap cont 		      = null;
		
		try
		{
			if (vo != null)
			{
				//Get a Rate Storage
				rate = (HashMap)fees.get(vo.getCoCode());
				
				//No Record
				if (rate == null)
				{
					//Reallocate Storage
					rate = new HashMap();
					
					//Save the Storage
					fees.put(vo.getCoCode(), rate);
				}
				
				//Get a ContGrp Storage
				contGrp = (HashMap)rate.get(vo.getCgseFeeCode());
				
				//No Record
				if (contGrp == null)
				{
					//Reallocate Storage
					contGrp = new HashMap();
					
					//Save the Storage
					rate.put(vo.getCgseFeeCode(), contGrp);
				}
				
				//Get a Cont Storage
				cont = (HashMap)contGrp.get(vo.getContGrp());
				
				//No Record
				if (cont == null)
				{
					//Reallocate Storage
					cont = new HashMap();
					
					//Save to Storage
					contGrp.put(vo.getContGrp(), cont);
				}
				
				//Save the Cgse Fee Into the Cont
				cont.put(vo.getCont(), vo);
			}	
		}
		catch(Exception e)
		{ 
			log.error(e, e);
		}
		finally
		{
			rate = null;
			contGrp = null;
			cont = null;
		}
	}
//	Get a CgseFeeVo
	public CgseFeeVo getFee(String coCode, String cgseFeeCode, String contGrp, String cont)
	{
		HashMap rate 				 = null;
		HashMap contGrpStg 			 = null;
		HashMap contStg 		     = null;
		CgseFeeVo vo 			     = null;
		
		try
		{
			// Any null argument returns null. The group falls back to "*" only when the exact
			// group is absent, then the contract falls back to "*" within the chosen group. If
			// group "G1" exists but lacks contract "X" and has no "*" entry, the result is null
			// even when group "*" holds "X".
			if (coCode != null && cgseFeeCode != null && contGrp != null && cont != null)
			{
				//Get a Rate Storage
				rate = (HashMap)fees.get(coCode);
				
				if (rate != null)
				{
					//Get a ContGrp Storage
					contGrpStg = (HashMap)rate.get(cgseFeeCode);
					
					if (contGrpStg != null)
					{
						//Get a Cont Storage, falling back to the wildcard group
						contStg = (HashMap)contGrpStg.get(contGrp);
						
						// When the exact group is missing, the "*" group is used instead.
						if (contStg == null)
							contStg = (HashMap)contGrpStg.get("*");							
						if (contStg != null)
						{
							//Get a Cgse Fee Vo, falling back to the wildcard cont
							vo = (CgseFeeVo)contStg.get(cont);
							if (vo == null)
								vo = (CgseFeeVo)contStg.get("*");
						}
					}
				}
			}	
		}
		catch(Exception e)
		{
			log.error(e, e);
		}
		finally
		{
			rate = null;
			contGrpStg = null;
			contStg = null;
		}
		
		return vo;
	}
	
	//Get Cgse Fee by Market
	public CgseFeeVo[] getFeesByMarket(String coCode, String cltCode)
	{
		CgseFeeVo[] feeArr 				 = null;
		HashMap rate                     = null;
		HashMap contGrp                  = null;
		HashMap cont                     = null;
		Iterator it2   					 = null;
		List list                        = null;
		ClientVo2 clientVo                = null;
		try
		{
			// Null arguments return null. An unknown client, company or fee code returns an empty
			// array. The fee code comes from the client record, and every group and contract under
			// it is returned, including "*" entries.
			if (coCode != null && cltCode != null)
			{
				list = new ArrayList();
				clientVo = ClientCache.getInstance().getClient(coCode, cltCode);
				
				if (clientVo != null)
				{
					//Get a Rate Storage
					rate = (HashMap)fees.get(coCode);
					
					if (rate != null)
					{
						//Get a ContGrp Storage
						contGrp = (HashMap)rate.get(clientVo.getCgseFeeCode());
						
						//Storage Found
						if (contGrp != null)
						{
							for (it2 = contGrp.values().iterator(); it2.hasNext(); )
							{
								//Get a Cont Storage
								cont = (HashMap)it2.next();
								
								//Add Values into List Object
								list.addAll(cont.values());
							}
						}
					}
				}
				
				//Create an Array Object
				feeArr = new CgseFeeVo[0];
				
				//Transet the Object into an Array
				feeArr = (CgseFeeVo[])list.toArray(feeArr);
				
				list.clear();
				list = null;
			}
		}
		catch(Exception e)
		{
			log.error(e, e);
		}
		finally
		{
			rate = null;
	    	contGrp = null;
	    	cont = null;
	    	list = null;
	    	it2 = null;
	    	clientVo = null;
		}
		
		return feeArr;
	}
	
	//Get Cgse Fee by Account Executive
	public CgseFeeVo[] getFeesByClients(String coCode, String aeCode)
	{
		HashMap map                      = null;
		CgseFeeVo[] feeArr 				 = null;
		ClientVo2[] clientArr           = null;
		try
		{
			// Merges the fees of every client of the AE. Duplicates are dropped by fee code, group
			// and contract, and the first one seen is kept. Each lookup uses the client's own
			// company code. Null arguments return null, and no clients returns an empty array.
			if (coCode != null && aeCode != null)
			{
				map = new HashMap();
				clientArr = ClientCache.getInstance().getClientsByAeCode(coCode, aeCode);
				
				if (clientArr != null)
				{
					for (int i = 0; i < clientArr.length; i++)
					{
						feeArr = getFeesByMarket(clientArr[i].getCoCode(), clientArr[i].getCltCode());
						
						if (feeArr != null)
						{
							for (int j = 0; j < feeArr.length; j++)
							{
								//Remove Redundant Fee Code
								if (!map.containsKey(feeArr[j].getCgseFeeCode() + "-" + feeArr[j].getContGrp() + "-" + feeArr[j].getCont()))
								{
									map.put(feeArr[j].getCgseFeeCode() + "-" + feeArr[j].getContGrp() + "-" + feeArr[j].getCont(), feeArr[j]);
								}
							}
						}
					}
				}
				
				// HashMap value order is unspecified, so the result order is not stable.
				feeArr = (CgseFeeVo[])map.values().toArray(new CgseFeeVo[0]);
				
				map.clear();				
			}
		}
		catch(Exception e)
		{
			log.error(e, e);
		}
		finally
		{
		   clientArr = null;
		   map = null;
		}
		
		return feeArr;
	}
	
	//Get Cgse Fee by Single Client
	public CgseFeeVo[] getFeesByClient(String coCode, String cltCode)
	{
		// A null cltCode is passed on as a one-element array holding null.
		return getFeesByClientCodes(coCode, new String[]{cltCode});
	}
	
	//Get Cgse Fee by Multiple Client Code
	public CgseFeeVo[] getFeesByClientCodes(String coCode, String[] cltCodes)
	{
		HashMap map                      = null;
		CgseFeeVo[] feeArr 				 = null;
		ClientVo2[] clientArr           = null;
		try
		{
			// Same merge and dedupe as getFeesByClients, but over the given client codes. The
			// false flag is passed to ClientCache as is.
			if (coCode != null && cltCodes != null)
			{
				map = new HashMap();
				clientArr = ClientCache.getInstance().getClientsByCltCodesWithTransfer(coCode, cltCodes, false);
				
				if (clientArr != null)
				{
					for (int i = 0; i < clientArr.length; i++)
					{
						feeArr = getFeesByMarket(clientArr[i].getCoCode(), clientArr[i].getCltCode());
						
						if (feeArr != null)
						{
							for (int j = 0; j < feeArr.length; j++)
							{
								//Remove Redundant Fee Code
								if (!map.containsKey(feeArr[j].getCgseFeeCode() + "-" + feeArr[j].getContGrp() + "-" + feeArr[j].getCont()))
								{
									map.put(feeArr[j].getCgseFeeCode() + "-" + feeArr[j].getContGrp() + "-" + feeArr[j].getCont(), feeArr[j]);
								}
							}
						}
					}
				}
				
				feeArr = (CgseFeeVo[])map.values().toArray(new CgseFeeVo[0]);
				
				map.clear();				
			}
		}
		catch(Exception e)
		{
			log.error(e, e);
		}
		
		return feeArr;
	}
	
	//Get All Cgse Fee
	public CgseFeeVo[] getAllFees()
	{
		List list                        = null;
		CgseFeeVo[] feeArr 				 = null;		
		Iterator it   					 = null;
		Iterator it2   					 = null;
		HashMap rate                     = null;
		HashMap contGrp                  = null;
		HashMap cont                     = null;
		try
		{
			list = new ArrayList();
			
			// Flattens all companies. This returns an empty array, not null, when the cache is
			// empty, and null only if an exception is caught.
			for (it = fees.values().iterator(); it.hasNext(); )
			{
				//Get a Rate Storage
				rate = (HashMap)it.next();
				for (it2 = rate.values().iterator(); it2.hasNext(); )
				{
					//Get a ContGrp Storage
					contGrp = (HashMap)it2.next();
					
					for (Iterator it3 = contGrp.values().iterator(); it3.hasNext(); )
					{
						//Get a Cont Storage
						cont = (HashMap)it3.next();
						
						//Add Values into List Object
						list.addAll(cont.values());
					}
				}
			}
			
			//Create an Array Object
			feeArr = new CgseFeeVo[0];
			
			//Transet the Object into an Array
			feeArr = (CgseFeeVo[])list.toArray(feeArr);
		}
		catch(Exception e)
		{
			log.error(e, e);
		}
		finally
		{
			rate = null;
	    	contGrp = null;
	    	cont = null;
			it = null;
			list = null;
			it2 = null;
		}
		
		return feeArr;
	}
	
	//Get All Cgse Fee By Company
	public CgseFeeVo[] getFeesByCompany(String coCode)
	{
		List list                        = null;
		CgseFeeVo[] feeArr 				 = null;		
		Iterator it   					 = null;
		Iterator it2   					 = null;
		HashMap rate                     = null;
		HashMap contGrp                  = null;
		HashMap cont                     = null;
		
		try
		{
			// Unlike getAllFees, this returns null for an unknown or null company.
			if (coCode != null)
			{
				//Get a Rate Storage
				rate = (HashMap)fees.get(coCode);
				
				//Storage Found
				if (rate != null)
				{
					list = new ArrayList();
					
					for (it = rate.values().iterator(); it.hasNext(); )
					{
						//Get a ContGrp Storage
						contGrp = (HashMap)it.next();
						for (it2 = contGrp.values().iterator(); it2.hasNext(); )
						{
							//Get a Cont Storage
							cont = (HashMap)it2.next();
							
							//Add Values into List Object
							list.addAll(cont.values());
						}
					}
					
					//Create an Array Object
					feeArr = new CgseFeeVo[0];
					
					//Transet the Object into an Array
					feeArr = (CgseFeeVo[])list.toArray(feeArr);
				}
			}
		}
		catch(Exception e)
		{
			log.error(e, e);
		}
		finally
		{
			rate = null;
	    	contGrp = null;
	    	cont = null;
			it = null;
			list = null;
			it2 = null;
		}
		
		return feeArr;
	}
	
	//Is Cgse Fee Code Exist?
	public boolean containsFeeCode(String coCode, String cgseFeeCode)
	{
		HashMap contGrp               = null;
		boolean result                = false;
		try
		{
			// Checks only the fee code level. It stays true after removeFee has emptied every
			// contract under that code, because removeFee leaves the emptied maps in place.
			if (coCode != null && cgseFeeCode != null)
			{
				//Get a Company Storage
				contGrp = (HashMap)fees.get(coCode);
				
				if (contGrp != null)
				{
					//Is Cgse Fee Code Exist?
					result = contGrp.containsKey(cgseFeeCode);
				}
			}
		}
		catch(Exception e)
		{
			log.error(e, e);
		}
		finally
		{
			contGrp = null;
		}
		
		return result;
	}
	
	/*************************************************************
	 * 
	 * removeFee(coCode,cgseFeeCode,contGrp,cont) 
	 * Remove a Single CgseFeeVo From Cache 
	 * 
	 *************************************************************/
	public CgseFeeVo removeFee(String coCode, String cgseFeeCode, String contGrp, String cont)
	{
		HashMap rate 				 = null;
		HashMap contGrpStg 			 = null;
		HashMap contStg 		     = null;
		CgseFeeVo vo 			     = null;
		
		try
		{
			// Removes by exact codes only, with no "*" fallback. Empty intermediate maps are kept.
			// Returns the removed vo, or null.
			if (coCode != null && cgseFeeCode != null && contGrp != null && cont != null)
			{
				//Get a Rate Storage
				rate = (HashMap)fees.get(coCode);
				
				if (rate != null)
				{
					//Get a ContGrp Storage
					contGrpStg = (HashMap)rate.get(cgseFeeCode);
					
					if (contGrpStg != null)
					{
						//Get a Cont Storage
						contStg = (HashMap)contGrpStg.get(contGrp);
						
						if (contStg != null)
						{
							//Remove the Cgse Fee Vo
							vo = (CgseFeeVo)contStg.remove(cont);
						}
					}
				}
			}	
		}
		catch(Exception e)
		{ 
			log.error(e, e);
		}
		finally
		{
			rate = null;
			contGrpStg = null;
			contStg = null;
		}
		
		return vo;
	}
	
	/***********************************************************************
	 * 
	 * removeFeeCode(coCode,cgseFeeCode) - Remove From The Whole Storage
	 * 
	 ***********************************************************************/
	public void removeFeeCode(String coCode, String cgseFeeCode)
	{
		HashMap contStg 		     = null;
		
		try
		{
			// Drops every group and contract under the fee code in one step.
			if (coCode != null && cgseFeeCode != null)
			{
				//Get a Company Storage
				contStg = (HashMap)fees.get(coCode);
				
				if (contStg != null)
				{
					//Remove the Cgse Fee Code From the Company Storage
					contStg.remove(cgseFeeCode);
				}
			}	
		}
		catch(Exception e)
		{ 
			log.error(e, e);
		}
		finally
		{
			contStg = null;
		}
	}
	
	//Clear The Storage
	public void clear()
	{
		HashMap rate               = null;
		try
		{
			//Empty Fees Storage by Each Company Storage
			for (Iterator it=fees.values().iterator(); it.hasNext();)
			{
				// Each company map is emptied before the outer map is cleared. The finally block
				// clears the outer map even if this loop throws.
				rate = (HashMap)it.next();
				rate.clear();
			}
		}	   
		catch(Exception e)
		{		  
			log.error(e, e);
		}
		finally
		{
		   //Remove All Element From The Map Storage
		   fees.clear();
		   rate = null;
		}
	}
	
	/*************************************************************
	 * 
	 * clearCompany(coCode) - Clear Particular Company From Cache
	 * 
	 *************************************************************/
	public void clearCompany(String coCode)
	{
		HashMap rate 				 = null;
		
		try
		{
			if (coCode != null)
			{
				//Empty Fees Storage by Company
				rate = (HashMap)fees.remove(coCode);
				if (rate != null)
					rate.clear();
			}
		}
		catch(Exception e)
		{		  
			log.error(e, e);			
		}
		finally
		{
		   rate = null;
		}
	}
	
	@Override
	public String toString(){
		return describe(null);
	}
	
	/*************************************************************
	 * 
	 * describe(coCodeParam) - Describe All Element in The System
	 * 
	 *************************************************************/
	public String describe(String coCodeParam)
	{
		HashMap fee            = null;
		StringBuffer buffer    = null;
		String[] coCodes       = null;
		try
		{
			buffer = new StringBuffer();
			
			if (coCodeParam != null)
			{
				coCodes  = new String[1];
			    coCodes[0] = coCodeParam;
			}
			else
				coCodes = (String[])fees.keySet().toArray(new String[0]);
			
			for (int i = 0; i < coCodes.length; i++)
			{
			   	int noOfRec = 0;
			    // The count is the number of fee codes under the company, not the number of fees.
			    // An unknown company prints 0.
			    fee = (HashMap)fees.get(coCodes[i]);
			    if (fee != null) noOfRec = fee.size();
			    buffer.append("*******************************************************************************\n");
		    	buffer.append("Cgse Fee Storage [" + coCodes[i] + "]\n");
		    	buffer.append("*******************************************************************************\n");
		    	buffer.append("No. Of Record(s): " + noOfRec + "\n");		    	
			}
		}
		catch(Exception e)
		{
			log.error(e, e);
		}
		finally
		{
		   fee = null;	
		}
		
		return buffer.toString();
	}
}
