/*
 * Keeps an in-memory registry of client portfolios (PortInfo), indexed both by a combined
 * "coCode-cltCode" key and by company then client code. Portfolios are built, reloaded or
 * refreshed through MarginCalculator and then registered with addPortfolio. createPortfolio and
 * applyTradeToPortfolio run a what-if check on a trade: they apply a copy of the trade to a
 * portfolio, set its active flag from the exposure limits in the client's account lock records,
 * and set its settled flag from the client's total lot limit. For group limits, the positions of
 * all group members are summed into one synthetic portfolio before the check.
 */
package com.evdatia.rinex.fo.common.portfolio;

import com.evdatia.rinex.fo.common.cache.ClientBalanceCache;
import com.evdatia.rinex.fo.common.cache.ClientCache;
import com.evdatia.rinex.fo.common.cache.ConfigService;
import com.evdatia.rinex.fo.common.cache.PositionService;
import com.evdatia.rinex.fo.common.cache.AeClientMapping;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountLockVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientGroupDtlRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientGroupContRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class PortfolioStorage {
	private static Logger logger = Logger.getLogger(PortfolioStorage.class.getName());
	
	/**
	 * Created on the first call to getInstance and reused after that.
	 */
	private static PortfolioStorage instance = null;
	/**
	 * Assigned in the constructor; addPortfolio, removePortfolioByCode, clearPortfolios and the
	 * other synchronized blocks guard both maps with it.
	 */
	private static Object lock = null;
	
	/**
	 * Key is company code, a dash, then client code; for example, company "A" and client "100"
	 * give "A-100".
	 */
	HashMap<String, PortInfo> portfolios = null;
	/**
	 * Maps company code to client code to the same PortInfo object held in portfolios;
	 * addPortfolio, removePortfolioByCode and clearPortfolios update both maps together.
	 */
	HashMap<String, HashMap<String, PortInfo>> portfoliosByCoCode = null;
	
	private PortfolioStorage() {
		portfolios = new HashMap<String, PortInfo>();
		portfoliosByCoCode = new HashMap<String, HashMap<String, PortInfo>>();
		
		lock = new Object();
	}
	
	public static PortfolioStorage getInstance() {
		if (instance == null)
			instance = new PortfolioStorage();
		
		return instance;
	}
	
	/**
	 * Ignores a null portfolio and replaces any entry with the same codes in both maps. Exceptions
	 * are logged, not thrown.
	 */
	public void addPortfolio(PortInfo p) {
		try {
			synchronized(lock) {
				if (p != null) {
					portfolios.put(p.getCoCode()+"-"+p.getCltCode(), p);
					
					HashMap<String, PortInfo> portsByCompany = portfoliosByCoCode.get(p.getCoCode());
					// The inner map for a company is created when its first client is added.
					if (portsByCompany == null) {
						portsByCompany = new HashMap<String, PortInfo>();
						portfoliosByCoCode.put(p.getCoCode(), portsByCompany);
					}
					portsByCompany.put(p.getCltCode(), p);
					
					logger.debug("PortfolioStorage> ADD: PortfolioInfo[CoCode="+p.getCoCode()+", CltCode="+p.getCltCode()+"]");
					logger.debug(p);
				}
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
	}
	
	/**
	 * Returns null for a null client or when loading fails.
	 */
	public PortInfo loadPortfolioByClient(ClientVo2 client, boolean add_trd_ind, 
			boolean add_pos_ind)
	{
		PortInfo retVal = null;
		
		try {
			if (client != null) {
				retVal = loadPortfolio(client.getCoCode(), client.getCltCode(),
						add_trd_ind, add_pos_ind);
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
		
		return retVal;
	}
	/**
	 * Always reloads from MarginCalculator, even when the portfolio is already stored, and
	 * replaces the stored entry. Returns null if loadClient throws.
	 */
	public PortInfo loadPortfolio(String co_code, String clt_code, boolean add_trd_ind, boolean add_pos_ind) {
		PortInfo portInfo = null;
		
		try {
			portInfo = MarginCalculator.loadClient(co_code, clt_code, add_trd_ind, add_pos_ind);
			addPortfolio(portInfo);
		} catch (Exception e) {
			logger.error(e, e);
		}
		
		return portInfo;
	}
	
	/**
	 * Returns null when no portfolio is stored for the pair.
	 */
	public PortInfo getPortfolio(String co_code, String clt_code) {
		PortInfo retVal = null;
		
		synchronized(lock) {
			retVal = portfolios.get(co_code+"-"+clt_code);
		} 
		
		return retVal;
	}
	
	public PortInfo[] getAllPortfolios() {
		PortInfo[] retArray = null;
		
		synchronized(lock) {
			// Returns a new array, so later adds and removes do not change it, but its elements
			// are the stored PortInfo objects themselves.
			retArray = (PortInfo[])portfolios.values().toArray(new PortInfo[0]);
		}
		
		return retArray;
	}
	
	/**
	 * Returns null, not an empty array, for a null or unknown company, or for one whose clients
	 * have all been removed.
	 */
	public PortInfo[] getPortfoliosByCoCode(String coCode) {
		PortInfo[] retArray = null;
		
		synchronized(lock) {
			if (coCode != null) {
				HashMap<String, PortInfo> portsByCompany = portfoliosByCoCode.get(coCode);
				if (portsByCompany != null && portsByCompany.size() > 0) {
					retArray = (PortInfo[])portsByCompany.values().toArray(new PortInfo[0]);
				}
			}
		}
		
		return retArray;
	}
	
	public boolean containsPortfolio(String co_code, String clt_code) {
		return portfolios.containsKey(co_code+"-"+clt_code);
	}
	
	public PortInfo removePortfolio(PortInfo p) {
		return removePortfolioByCode(p.getCoCode(), p.getCltCode());
	}
	
	/**
	 * Removes from both indexes and returns the entry from the flat map, or null. An emptied
	 * company map stays in portfoliosByCoCode.
	 */
	public PortInfo removePortfolioByCode(String co_code, String clt_code) {
		PortInfo retVal = null;
		
		synchronized(lock) {
			logger.debug("PortfolioStorage> REMOVE: PortfolioInfo[CoCode="+co_code+", CltCode="+clt_code+"]");
		
			retVal = portfolios.remove(co_code+"-"+clt_code);
			
			HashMap<String, PortInfo> portsByCompany = portfoliosByCoCode.get(co_code);
			if (portsByCompany != null) {
				portsByCompany.remove(clt_code);
			}
		}
		
		return retVal;
	}
	
	public void clearPortfolios() {
		synchronized(lock) {
			portfolios.clear();
			portfoliosByCoCode.clear();
		}
	}
	
	/**
	 * Refreshes the given object in place under the lock; it does not re-register the portfolio.
	 */
	public void updatePortfolio(PortInfo p, boolean add_trd_ind, boolean add_pos_ind) {
		try {
			synchronized(lock) {
				MarginCalculator.refreshClient(p, add_trd_ind, add_pos_ind);
				
				logger.debug("PortfolioStorage> UPDATE: PortfolioInfo[CoCode="+p.getCoCode()+", CltCode="+p.getCltCode()+"]");
				logger.debug(p);
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
	}
	
	public PortInfo getOrLoadPortfolioByClient(ClientVo2 client, boolean add_trd_ind, 
			boolean add_pos_ind)
	{
		PortInfo retVal = null;
		
		try {
			if (client != null) {
				retVal = getOrLoadPortfolio(client.getCoCode(), client.getCltCode(),
						add_trd_ind, add_pos_ind);
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
		
		return retVal;
	}
	/**
	 * A stored portfolio is refreshed in place. Otherwise it is loaded and stored. Returns null if
	 * the load throws.
	 */
	public PortInfo getOrLoadPortfolio(String co_code, String clt_code, 
												boolean add_trd_ind, boolean add_pos_ind) {
		PortInfo retVal = null;
		
		try {
			retVal = getPortfolio(co_code, clt_code);
			
			if (retVal != null) {
				updatePortfolio(retVal, add_trd_ind, add_pos_ind);
			} else {
				retVal = MarginCalculator.loadClient(co_code, clt_code, add_trd_ind, add_pos_ind);
				addPortfolio(retVal);
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
		
		return retVal;
	}
	
	public void refreshPortfolio(PortInfo p, RateVo2 r, boolean margin_ind, boolean rpl_ind) {
		try {
			synchronized(lock) {
				MarginCalculator.updatePositions(p, r, margin_ind, rpl_ind);
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
	}
	
	public int size() {
		return portfolios.size();
	}
	
	/**
	 * Builds a fresh portfolio from the client, balance and position caches without storing it. It
	 * is placed in a private one-entry map so that applyTradeToPortfolio finds it under the same
	 * key.
	 */
	public PortInfo createPortfolio(TradeVo trd) {
		HashMap<String, PortInfo> portMap = new HashMap<String, PortInfo>();
		
		ClientVo2 client = ClientCache.getInstance().getClient(trd.getCoCode(), trd.getCltCode());
		PortInfo portInfo = new PortInfo(client.getCoCode(), client.getCltCode(), client.getCcy());
		portInfo.setRiskData(ClientBalanceCache.getInstance().get(client.getCoCode(), client.getCltCode(), client.getCcy()));
		portInfo.setOpenPositions(PositionService.getInstance().getOpenPositions(client.getCoCode(), client.getCltCode()));
		
		portMap.put(portInfo.getCoCode()+"-"+portInfo.getCltCode(), portInfo);
		
		return applyTradeToPortfolio(trd, portMap);
	}
	
	/**
	 * Simulates a copy of the trade on the client's portfolio taken from the map,
	 * then flags the exposure limit check and the total lot limit check on it.
	 */
	public PortInfo applyTradeToPortfolio(TradeVo trd, HashMap<String, PortInfo> portMap) {
		TradeVo newTrd = null;
		PortInfo curInfo = null;
		
		try {
			// Copies the trade's fields into a new TradeVo, so checkMargin works on newTrd and not
			// on the caller's trade object.
			newTrd = new TradeVo();
			newTrd.setCoCode(trd.getCoCode());
			newTrd.setCltCode(trd.getCltCode());
			newTrd.setCont(trd.getCont());
			newTrd.setBs(trd.getBs());
			newTrd.setPce(trd.getPce());
			newTrd.setLot(trd.getLot());
			newTrd.setIsNew(trd.getIsNew());
			newTrd.setIsPartial(trd.getIsPartial());
			newTrd.setIsNoCreditChk(trd.getIsNoCreditChk());
			newTrd.setClosePosRef(trd.getClosePosRef());
			
			ClientVo2 client = ClientCache.getInstance().getClient(trd.getCoCode(), trd.getCltCode());
			
			// The client's portfolio must be in portMap under "coCode-cltCode". Otherwise the
			// error is logged and null is returned.
			curInfo = portMap.get(newTrd.getCoCode()+"-"+newTrd.getCltCode());
			
			// The config value is parsed as a short. A non-numeric value throws, is logged, and
			// leaves the flags unset.
			MarginCalculator.checkMargin(curInfo, newTrd, false, true, false, Short.parseShort(ConfigService.getInstance().getValue(curInfo.getCoCode(), "Sys_ccycvt_fpl_mtd")));
			
			boolean retVal = checkExposureLimits(newTrd, portMap);
			curInfo.setActive(retVal);
			
			// Settled is false only when a positive lot limit is strictly exceeded. With a limit
			// of 50, a MarAdjAmt of 60 gives false and 50 gives true; a null or zero limit gives
			// true.
			if (client.getTlmtLot()!=null && client.getTlmtLot().doubleValue()>0.0) {
				if (curInfo.getMarAdjAmt().doubleValue()>client.getTlmtLot().doubleValue()) {				
					curInfo.setSettled(false);
				} else {
					curInfo.setSettled(true);
				}
			} else {
				curInfo.setSettled(true);
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
		
		return curInfo;
	}
	
	/**
	 * ANDs the result of every type-103 lock, so one failed lock gives false. Null locks, or no
	 * 103 records, give true. Lock types other than "I" and "G" are ignored.
	 */
	private boolean checkExposureLimits(TradeVo trd, HashMap<String, PortInfo> portMap) throws Exception {
		boolean retVal = true;
		
		AccountLockVo[] locks = AeClientMapping.getInstance().getAccountLocks(trd.getCoCode(), trd.getCltCode());
		if (locks != null) {
			for (AccountLockVo alv:locks) {
				// record type 103 holds the exposure limits
				if (103 == alv.getRecType().shortValue()) {
					if ("I".equals(alv.getLockType())) {
						retVal &= checkIndividualExposure(portMap.get(trd.getCoCode()+"-"+trd.getCltCode()), alv, trd);
					} else if ("G".equals(alv.getLockType())) {
						List<PortInfo> portList = new ArrayList<PortInfo>();
						PortInfo tmpPort = null;
						for (ClientGroupDtlRecord dtl:alv.getDetails()) {
							// Members missing from portMap are taken from this storage instead.
							// Members missing from both are left out of the group.
							tmpPort = portMap.get(dtl.getDtlCoCode()+"-"+dtl.getDtlCltCode());
							if (tmpPort == null) {
								logger.debug("checkExposureLimit> PortInfo["+dtl.getDtlCoCode()+"-"+dtl.getDtlCltCode()+"] is null!");
								tmpPort = getPortfolio(dtl.getDtlCoCode(), dtl.getDtlCltCode());
								if (tmpPort != null)
									portList.add(tmpPort);
							} else {
								logger.debug("checkExposureLimit> PortInfo["+dtl.getDtlCoCode()+"-"+dtl.getDtlCltCode()+"] is not null!");
								portList.add(tmpPort);
							}
						}
						
						retVal &= checkGroupExposure(portList, alv, trd);
					}
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * Picks a limit in this order: the total limit "T", then a limit for the trade's contract,
	 * then the wildcard "*". With "T", MarAdjAmt and FxAmtMain are compared; otherwise the
	 * contract position's open and new open lots are compared.
	 */
	private boolean checkIndividualExposure(PortInfo portInfo, AccountLockVo lock, TradeVo trd) throws Exception {
		boolean retVal = true;

		BigDecimal expLmt = null;
		BigDecimal expOpen = null;
		BigDecimal expNewOpen = null;
		ClientGroupContRecord cl = null;
		
		cl = lock.getContLimit("T");
		if (cl != null) {
			expLmt = cl.getExpLotLmt();
			expOpen = portInfo.getMarAdjAmt();
			expNewOpen = portInfo.getFxAmtMain();
			logger.debug("ExpLmt[Individual-Total]> ExpLotLmt="+expLmt+", OpenLot="+expOpen+", NewOpenLot="+expNewOpen);
		} else {
			cl = lock.getContLimit(trd.getCont());
			if (cl == null) {
				cl = lock.getContLimit("*");
			}
			if (cl != null) {
				// Assumes the portfolio holds a position for the traded contract.
				ContractMargin dtlMargin = portInfo.getPosition(trd.getCont());
				
				expLmt = cl.getExpLotLmt();
				expOpen = dtlMargin.getOpenLot();
				expNewOpen = dtlMargin.getNewOpenLot();
				logger.debug("ExpLmt[Individual-"+dtlMargin.getCont()+"]> ExpLotLmt="+expLmt+", OpenLot="+expOpen+", NewOpenLot="+expNewOpen);
			}
		}
		
		// Fails only when the new value rises above both the current value and the limit. With a
		// limit of 10, open 8 and new 12 fail, while open 12 and new 12 pass because exposure does
		// not grow. Any null value passes.
		if (expLmt != null && expOpen != null && expNewOpen != null) {
			if (expNewOpen.compareTo(expOpen)>0 && 
					expNewOpen.compareTo(expLmt)>0)
			{
				retVal = false;
			}
		} 
		
		return retVal;
	}
	
	/**
	 * Applies the trade to the summed group portfolio through checkTrade, then uses the same limit
	 * selection and rule as checkIndividualExposure.
	 */
	private boolean checkGroupExposure(List<PortInfo> portList, AccountLockVo lock, TradeVo trd) throws Exception {
		boolean retVal = true;
		BigDecimal expLmt = null;
		BigDecimal expOpen = null;
		BigDecimal expNewOpen = null;
		ClientGroupContRecord cl = null;
		
		PortInfo grpPort = getGroupPortfolio(portList);
		MarginCalculator.checkTrade(grpPort, trd);
		
		cl = lock.getContLimit("T");
		if (cl != null) {
			expLmt = cl.getExpLotLmt();
			expOpen = grpPort.getMarAdjAmt();
			expNewOpen = grpPort.getFxAmtMain();
			logger.debug("ExpLmt[Group-Total]> ExpLotLmt="+expLmt+", OpenLot="+expOpen+", NewOpenLot="+expNewOpen);
		} else {
			cl = lock.getContLimit(trd.getCont());
			if (cl == null) {
				cl = lock.getContLimit("*");
			}
			if (cl != null) {
				ContractMargin dtlMargin = grpPort.getPosition(trd.getCont());
				
				expLmt = cl.getExpLotLmt();
				expOpen = dtlMargin.getOpenLot();
				expNewOpen = dtlMargin.getNewOpenLot();
				logger.debug("ExpLmt[Group-"+dtlMargin.getCont()+"]> ExpLotLmt="+expLmt+", OpenLot="+expOpen+", NewOpenLot="+expNewOpen);
			}
		}
		
		if (expLmt != null && expOpen != null && expNewOpen != null) {
			if (expNewOpen.compareTo(expOpen)>0 && 
					expNewOpen.compareTo(expLmt)>0)
			{
				retVal = false;
			}
		} 
		
		return retVal;
	}
	
	/**
	 * Returns null for a null or empty list. Otherwise it returns a portfolio for the first
	 * member's company, with "*" as client code and currency.
	 */
	private PortInfo getGroupPortfolio(List<PortInfo> portList) throws Exception {
		logger.debug("getGrpPortInfo: start");
		PortInfo grpPortInfo = null;
		ContractMargin[] dtlSet = null;
		HashMap<String, ContractMargin> grpMargin = null;
		ContractMargin tmpMargin = null;
		
		if (portList != null && portList.size()>0) { 
			grpPortInfo = new PortInfo(portList.get(0).getCoCode(), "*", "*");
			grpMargin = new HashMap<String, ContractMargin>();
			
			// sum the buy and sell lots of each contract over all portfolios of the group
			for (PortInfo tmpPort:portList) {
				dtlSet = tmpPort.getPositions();
				
				if (dtlSet != null) {
					for (ContractMargin dtl:dtlSet) {
						tmpMargin = grpMargin.get(dtl.getCont());
						if (tmpMargin == null) {
							tmpMargin = new ContractMargin(dtl.getCont());
							grpMargin.put(tmpMargin.getCont(), tmpMargin);
						}
						// Example: member A holds buy 5 and sell 2, and member B holds buy 1 and
						// sell 4, in the same contract, giving group buy 6 and sell 6.
						tmpMargin.setBuyLot(tmpMargin.getBuyLot().add(dtl.getBuyLot()));
						tmpMargin.setSellLot(tmpMargin.getSellLot().add(dtl.getSellLot()));
						
						logger.debug("PortInfo["+tmpPort.getCltCode()+"]> "+dtl.getCont()+", Buy="+dtl.getBuyLot()+", Sell="+dtl.getSellLot());
					}
				}
			}
			
			dtlSet = grpMargin.values().toArray(new ContractMargin[0]);
			if (dtlSet != null) {
				for (ContractMargin dtl:dtlSet) {
					// Example: buy 7 and sell 3 give total 10, net 4 and hedged 3, the smaller
					// side. Buy 6 and sell 6 give total 12, net 0 and hedged 6.
					dtl.setTotalLot(dtl.getBuyLot().add(dtl.getSellLot()));
					dtl.setNetLot(dtl.getBuyLot().subtract(dtl.getSellLot()).abs());
					
					if (dtl.getBuyLot().compareTo(dtl.getSellLot())>0) {
						dtl.setHedgedLot(dtl.getSellLot());
					} else {
						dtl.setHedgedLot(dtl.getBuyLot());
					}
					
					// The New* fields start as copies of the summed values, so checkTrade builds
					// on the group's current holdings.
					dtl.setNewNetLot(dtl.getNetLot());
					dtl.setNewOpenLot(dtl.getOpenLot());
					dtl.setNewTotalLot(dtl.getTotalLot());
					
					dtl.setNewBuyLot(dtl.getBuyLot());
					dtl.setNewSellLot(dtl.getSellLot());
					
					grpPortInfo.addPosition(dtl);
					logger.debug("PortInfo[Group]> "+dtl.getCont()+", Buy="+dtl.getBuyLot()+", Sell="+dtl.getSellLot());
				}
			}
		}
		
		logger.debug("getGrpPortInfo: end");
		return grpPortInfo;
	}
}
