/*
 * Keeps ClientBalance records in memory in a three-level map keyed by company code, then client
 * code, then currency, so each triple holds at most one record. store and addAll insert or replace
 * records. update overwrites selected values on a record already cached. remove, removeCompany and
 * clear drop records. The read methods walk the nested maps and return new arrays. getLinked,
 * getLinkedByClients and getVisible first ask ClientCache, AeCache or AeClientMapping which client
 * codes to include. Most methods catch any exception, log it and return whatever result they had
 * built so far, often null, and all of them share the single instance handed out by getInstance.
 */
package com.evdatia.rinex.fo.common.cache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountExecutiveLink;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientBalance;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.net.connection.ConnectionState;

public class ClientBalanceCache {

  private static Logger log = Logger.getLogger(ClientBalanceCache.class.getName());

  /**
   * Shared instance, built on the first getInstance call and reused after that.
   */
  private static ClientBalanceCache instance = null;

  /**
   * Outer key is the company code, middle key the client code, inner key the currency.
   * getLinkedByClients also looks up AE codes at the middle level, so balances kept under an AE
   * code sit beside client balances.
   */
  private HashMap<String, HashMap<String, HashMap<String, ClientBalance>>> storage = null;
  
  private ClientBalanceCache() {
    
    super();
    
    storage = new HashMap<String, HashMap<String, HashMap<String, ClientBalance>>>();
    
  }// ClientBalanceCache
  
  public static ClientBalanceCache getInstance() {
    
    // The instance is created only when none exists yet, so every later call returns the same
    // object and the same storage.
    if (instance == null) {
      
      instance = new ClientBalanceCache();
      
    }// if
    
    return instance;
    
  }// getInstance
  
  /**
   * The list is raw, and each element is cast to ClientBalance. A foreign element throws out of
   * addAll after the earlier elements are stored. A null list is ignored, and null elements are
   * skipped by store.
   */
  public void addAll(List balances) {
    
    if (balances != null) {
      
      for (int i=0; i<balances.size(); i++) {
        
        store((ClientBalance) balances.get(i));
        
      }// for
      
    }// if
    
  }// addAll

  /**
   * Inserts or replaces the record for its company/client/currency triple, creating missing
   * intermediate maps on the way. A null balance is ignored, and any exception is logged, not
   * thrown.
   */
  public void store(ClientBalance balance) {
    
    HashMap<String, HashMap<String, ClientBalance>> coStorage = null;
    HashMap<String, ClientBalance> cltStorage = null;
    
    try {
      
      if (balance != null) {
        
        // Example: storing (A, C1, USD) and then (A, C1, HKD) leaves storage as {A: {C1: {USD,
        // HKD}}}, with the second call reusing both maps.
        coStorage = storage.get(balance.getCoCode());
        if (coStorage == null) {
          
          coStorage = new HashMap<String, HashMap<String, ClientBalance>>();
          storage.put(balance.getCoCode(), coStorage);
          
        }// if
        
        cltStorage = coStorage.get(balance.getCltCode());
        if (cltStorage == null) {
          
          cltStorage = new HashMap<String, ClientBalance>();
          coStorage.put(balance.getCltCode(), cltStorage);
          
        }// if
        
        // A record with the same currency replaces the earlier one, and the map keeps the very
        // object passed in, so later changes the caller makes to it show in the cache.
        cltStorage.put(balance.getCcy(), balance);
        
      }// if
      
    } catch (Exception ex) {
      log.error(ex, ex);
    } finally {
      coStorage = null;
      cltStorage = null;
    }// try..catch..finally
    
  }// store
  
  /**
   * Returns the cached instance itself, so setters called on it change the cache. getCopy gives a
   * detached record instead. The result is null if any code is null or any level has no entry.
   */
  public ClientBalance get (String coCode, String cltCode, String ccy) {
    
	  ClientBalance result = null;
    HashMap<String, HashMap<String, ClientBalance>> coStorage = null;
    
    try {
      
      if (coCode != null && cltCode != null && ccy != null) {
        
        coStorage = storage.get(coCode);
        if (coStorage != null) {
          
          HashMap<String, ClientBalance> cltStorage = coStorage.get(cltCode);
          if (cltStorage != null) {
            
            result = (ClientBalance) cltStorage.get(ccy);
            
          }// if
          
        }// if
        
      }// if
      
    } catch (Exception ex) {
      log.error(ex, ex);
    } finally {
      coStorage = null;
    }// try..catch..finally
    
    return result;
    
  }// get
  
  /**
   * Returns every currency record of one client. The result is null, not an empty array, when a
   * code is null or the company or client is unknown. Order follows HashMap iteration and is
   * unspecified.
   */
  public ClientBalance[] getByClient(String coCode, String cltCode) {
    
	  ClientBalance[] ret = null;
    HashMap<String, HashMap<String, ClientBalance>> coStorage = null;

    try {
      
      if (coCode != null && cltCode != null) {
        
        coStorage = storage.get(coCode);
        if (coStorage != null) {
          
          HashMap<String, ClientBalance> cltStorage = coStorage.get(cltCode);
          if (cltStorage != null) {
            
            ret = (ClientBalance[]) cltStorage.values().toArray(new ClientBalance[0]);
            
          }// if
          
        }// if
        
      }// if
      
    } catch (Exception ex) {
      log.error(ex, ex);
    } finally {
      coStorage = null;
    }// try..catch..finally
    
    return ret;
    
  }// getByClient
  
  /**
   * Gathers the balances of the listed clients within one company. When both arguments are
   * non-null the result is an empty array, not null, even for an unknown company.
   */
  public ClientBalance[] getByClients(String coCode, String[] cltCodes) {
    
	  ClientBalance[] ret = null;
    HashMap<String, ClientBalance> result = null;
    HashMap<String, HashMap<String, ClientBalance>> visible = null;
    HashMap<String, ClientBalance> client = null;

    try {
      
      if (coCode != null && cltCodes != null) {
        
        result = new HashMap<String, ClientBalance>();
        visible = storage.get(coCode);
        
        if (visible != null) {
          
          for (int i=0; i<cltCodes.length; i++) {
            
            client = visible.get(cltCodes[i]);
            
            if (client != null) {
              
              for (String ccy : client.keySet()) {
                
                // The key joins client code and currency, so a client code repeated in cltCodes
                // contributes its records once. Example: ["C1","C1"] with C1 holding USD yields
                // one record, not two.
                result.put(cltCodes[i] + "\n" + ccy, client.get(ccy));
                
              }// for
              
            }// if
            
          }// for
          
        }// if
        
        // toArray copies the references into a new array, so clearing the temporary map afterwards
        // leaves the returned array intact.
        ret = (ClientBalance[]) result.values().toArray(new ClientBalance[0]);
        
        result.clear();
        
      }// if
      
    } catch (Exception ex) {
      log.error(ex, ex);
    } finally {
      result = null;
      visible = null;
      client = null;
    }// try..catch..finally
    
    return ret;
    
  }// getByClients
  
  /**
   * Asks ClientCache for the clients under the given AE code and collects every currency record
   * those clients have in this company. Null or unknown codes give an empty array, not null. A
   * client listed twice by ClientCache is added twice, since the list does not remove duplicates.
   */
  public ClientBalance[] getLinked(String coCode, String aeCode) {
    
	  ClientBalance[] ret = null;
    List<ClientBalance> result = null;
    ClientVo2[] clients = null;
    HashMap<String, HashMap<String, ClientBalance>> coStorage = null;
    HashMap<String, ClientBalance> clientStorage = null;

    try {
      
      result = new ArrayList<ClientBalance>();
      
      if (coCode != null && aeCode != null) {
        
        clients = ClientCache.getInstance().getClientsByAeCode(coCode, aeCode);
        
        coStorage = storage.get(coCode);
        
        if (clients != null && coStorage != null) {
          
          for (int i=0; i<clients.length; i++) {
            
            clientStorage = coStorage.get(clients[i].getCltCode());
            
            if (clientStorage != null) {
              
              result.addAll(clientStorage.values());
              
            }// if
            
          }// for
          
        }// if
        
      }// if
      
      ret = (ClientBalance[]) result.toArray(new ClientBalance[0]);
      
      result.clear();
      
    } catch (Exception ex) {
      log.error(ex, ex);
    } finally {
      result = null;
      clients = null;
      coStorage = null;
      clientStorage = null;
    }// try..catch..finally
    
    return ret;
    
  }// getLinked
  
  /**
   * Wraps a single client code in a one-element array. A null cltCode becomes a null element,
   * which the array null check in getLinkedByClients does not reject.
   */
  public ClientBalance[] getLinkedByClientCode(String coCode, String cltCode) {
    
	  String[] cltCodes = new String[1];
    cltCodes[0] = cltCode;
    return getLinkedByClients(coCode, cltCodes);
    
  }// getLinkedByClientCode
  
  /**
   * Return all balances with AE and CLT linked to the given
   * coCode and cltCodes
   */
  public ClientBalance[] getLinkedByClients(String coCode, String cltCodes[]) {
    
	  // Unites two sources into one list without removing duplicates: the client records from step
	  // 1 and the records stored under each related AE code from step 2. An AE code that also
	  // comes back as a client code contributes its records twice. Null arguments return null.
	  ClientBalance[] ret = null;
    List<ClientBalance> result = null;
    HashMap<String, HashMap<String, ClientBalance>> coStorage = null;
    ClientVo2[] clients = null;
    AccountExecutiveLink[] aeLinks = null;

    try {
      
      if (coCode != null && cltCodes != null) {
        
        result = new ArrayList<ClientBalance>();
        
        coStorage = storage.get(coCode);
        
        // 1. Search all visible(clt/ae) client records
        // and add them to output
        
        clients = ClientCache.getInstance().getClientsByCltCodesWithTransfer(coCode, cltCodes, true);
        
        // The client list comes from ClientCache with the given codes and a true flag, so it may
        // differ from cltCodes. Only clients present in this company's storage add records.
        if (clients != null && coStorage != null) {
          
          for (int i=0; i<clients.length; i++) {
            
            HashMap<String, ClientBalance> cltStorage = coStorage.get(clients[i].getCltCode());
            
            if (cltStorage != null) {
              
              result.addAll(cltStorage.values());
              
            }// if
            
          }// for
          
        }// if
        
        // 2. Search the AE(s) related to the given clients
        // and add their balances to output (by aeCode)
        
        aeLinks = AeCache.getInstance().getAllRelatives(coCode, cltCodes);
        
        if (aeLinks != null && coStorage != null) {
          
          for (int i=0; i<aeLinks.length; i++) {
            
            // AE codes are looked up at the same level as client codes, so this only finds records
            // whose cltCode field holds the AE code.
            HashMap<String, ClientBalance> aeStorage = coStorage.get(aeLinks[i].getAeCode());
            
            if (aeStorage != null) {
              
              result.addAll(aeStorage.values());
              
            }// if
            
          }// for
          
        }// if
        
        ret = (ClientBalance[]) result.toArray(new ClientBalance[0]);
        
        result.clear();
        
      }// if
      
    } catch (Exception ex) {
      log.error(ex, ex);
    } finally {
      result = null;
      coStorage = null;
      clients = null;
      aeLinks = null;
    }// try..catch..finally
    
    return ret;
    
  }// getLinkedByClients
  
  /**
   * Picks the client scope from AeClientMapping. Example: if the mapping returns ["C1","C2"], only
   * C1 and C2 records come back through getByClients. If it returns null or an empty array, every
   * record of the company comes back through getByCompany.
   */
  public ClientBalance[] getVisible(String coCode, String cltCode) {
    
	  ClientBalance[] ret = null;
    String[] cltNVisCodes = null;
    
    try {
      
      cltNVisCodes = AeClientMapping.getInstance().getClientCodes(coCode, cltCode);
      
      // restrict to the mapped client codes when there are any
      if (cltNVisCodes != null && cltNVisCodes.length > 0) {
        
        ret = getByClients(coCode, cltNVisCodes);
        
      } else {// otherwise the whole company
        
        ret = getByCompany(coCode);
        
      }// if..else
      
    } catch (Exception ex) {
      log.error(ex, ex);
    } finally {
      cltNVisCodes = null;
    }// try..catch..finally
    
    return ret;
    
  }// getVisible
  
  /**
   * Flattens all three levels into one array. An empty cache gives an empty array, and null is
   * returned only when an exception was caught.
   */
  public ClientBalance[] getAll() {
    
	  ClientBalance[] result = null;
    Iterator<HashMap<String, HashMap<String, ClientBalance>>> coValues = null;
    Iterator<HashMap<String, ClientBalance>> clients = null;
    HashMap<String, ClientBalance> clientStorage = null;
    
    try {
      
      List<ClientBalance> balances = new ArrayList<ClientBalance>();
      
      coValues = (Iterator<HashMap<String, HashMap<String, ClientBalance>>>) storage.values().iterator();
      while (coValues.hasNext()) {
        
        clients = (Iterator<HashMap<String, ClientBalance>>) ((HashMap<String, HashMap<String, ClientBalance>>) coValues.next()).values().iterator();
        while (clients.hasNext()) {
          
          clientStorage = (HashMap<String, ClientBalance>) clients.next();
          
          balances.addAll(clientStorage.values());
          
        }// while
        
      }// while
      
      result = (ClientBalance[]) balances.toArray(new ClientBalance[0]);
      
      balances.clear();
      
    } catch (Exception ex) {
      log.error(ex, ex);
    } finally {
      coValues = null;
      clients = null;
      clientStorage = null;
    }// try..catch..finally
    
    return result;
    
  }// getAll
  
  /**
   * Flattens one company's client maps into one array. Unlike getByClient, a null or unknown
   * company gives an empty array rather than null.
   */
  public ClientBalance[] getByCompany(String coCode) {
    
	  ClientBalance[] result = null;
    HashMap<String, HashMap<String, ClientBalance>> coStorage = null;
    Iterator<HashMap<String, ClientBalance>> clients = null;
    HashMap<String, ClientBalance> cltStorage = null;
    
    try {
      
      List<ClientBalance> balances = new ArrayList<ClientBalance>();
      
      if (coCode != null) {
        
        coStorage = storage.get(coCode);
        
        if (coStorage != null) {
          
          clients = (Iterator<HashMap<String, ClientBalance>>) ((HashMap<String, HashMap<String, ClientBalance>>) coStorage).values().iterator();
          while (clients.hasNext()) {
            
            cltStorage = (HashMap<String, ClientBalance>) clients.next();
            
            balances.addAll(cltStorage.values());
            
          }// while
          
        }// if
        
      }// if
      
      result = (ClientBalance[]) balances.toArray(new ClientBalance[0]);
      
      balances.clear();
      
    } catch (Exception ex) {
      log.error(ex, ex);
    } finally {
      coStorage = null;
      clients = null;
      cltStorage = null;
    }// try..catch..finally
    
    return result;
    
  }// getByCompany
  
  /**
   * Tests presence without returning the record. store never puts a null value, so this agrees
   * with get(...) != null.
   */
  public boolean contains(String coCode, String cltCode, String ccy) {
    
    boolean result = false;
    
    try {
      
      if (coCode != null && cltCode != null && ccy != null) {
        
        HashMap<String, HashMap<String, ClientBalance>> coStorage = storage.get(coCode);
        
        if (coStorage != null) {
          
          HashMap<String, ClientBalance> cltStorage = coStorage.get(cltCode);
          
          if (cltStorage != null) {
            
            result = cltStorage.containsKey(ccy);
            
          }// if
          
        }// if
        
      }// if
      
    } catch (Exception ex) {
      log.error(ex, ex);
    }// try..catch
    
    return result;
    
  }// contains
  
  public ClientBalance createEmpty(String coCode, String cltCode, String ccy) {
    
	  // The new record is not stored, so callers must pass it to store to cache it. Every amount
	  // is zero with scale 2, the last-update time is now, and the user comes from
	  // ConnectionState.
	  ClientBalance balance = new ClientBalance();
    balance.setCoCode(coCode);
    balance.setCltCode(cltCode);
    balance.setCcy(ccy);
    
    // day
    balance.setDayOpn(new BigDecimal("0.00"));
    balance.setDayIn(new BigDecimal("0.00"));
    balance.setDayInt(new BigDecimal("0.00"));
    balance.setDayAdj(new BigDecimal("0.00"));
    balance.setDayPl(new BigDecimal("0.00"));
    balance.setDayComm(new BigDecimal("0.00"));
    balance.setDayCommPip(new BigDecimal("0.00"));
    balance.setDayCgseFee(new BigDecimal("0.00"));
    balance.setDayRebIn(new BigDecimal("0.00"));
    balance.setDayRebComm(new BigDecimal("0.00"));
    balance.setDayRebPl(new BigDecimal("0.00"));
    balance.setDaySdy(new BigDecimal("0.00"));
    
    // mtd
    balance.setMtdOpn(new BigDecimal("0.00"));
    balance.setMtdIn(new BigDecimal("0.00"));
    balance.setMtdInt(new BigDecimal("0.00"));
    balance.setMtdAdj(new BigDecimal("0.00"));
    balance.setMtdPl(new BigDecimal("0.00"));
    balance.setMtdComm(new BigDecimal("0.00"));
    balance.setMtdCommPip(new BigDecimal("0.00"));
    balance.setMtdCgseFee(new BigDecimal("0.00"));
    balance.setMtdRebIn(new BigDecimal("0.00"));
    balance.setMtdRebComm(new BigDecimal("0.00"));
    balance.setMtdRebPl(new BigDecimal("0.00"));
    balance.setMtdSdy(new BigDecimal("0.00"));
    
    // ytd
    balance.setYtdOpn(new BigDecimal("0.00"));
    balance.setYtdIn(new BigDecimal("0.00"));
    balance.setYtdInt(new BigDecimal("0.00"));
    balance.setYtdAdj(new BigDecimal("0.00"));
    balance.setYtdPl(new BigDecimal("0.00"));
    balance.setYtdComm(new BigDecimal("0.00"));
    balance.setYtdCommPip(new BigDecimal("0.00"));
    balance.setYtdCgseFee(new BigDecimal("0.00"));
    balance.setYtdRebIn(new BigDecimal("0.00"));
    balance.setYtdRebComm(new BigDecimal("0.00"));
    balance.setYtdRebPl(new BigDecimal("0.00"));
    balance.setYtdSdy(new BigDecimal("0.00"));
    
    // non-period
    balance.setAcBal(new BigDecimal("0.00"));
    balance.setFltPl(new BigDecimal("0.00"));
    balance.setFltComm(new BigDecimal("0.00"));
    balance.setFltCommPip(new BigDecimal("0.00"));
    balance.setFltInt(new BigDecimal("0.00"));
    balance.setCollAmt(new BigDecimal("0.00"));
    balance.setInitMar(new BigDecimal("0.00"));
    balance.setMainMar(new BigDecimal("0.00"));
    balance.setCutMar(new BigDecimal("0.00"));
    balance.setOdAmt(new BigDecimal("0.00"));
    balance.setOdAmtMain(new BigDecimal("0.00"));
    balance.setSdyCr(new BigDecimal("0.00"));
    balance.setSdyCrOpn(new BigDecimal("0.00"));
    balance.setSdyCrRes(new BigDecimal("0.00"));
    balance.setCollAmt(new BigDecimal("0.00"));
    
    balance.setLastUdt(new Date());
    balance.setLastUdtUsr(ConnectionState.getInstance().getUserCode());
    
    return balance;
    
  }// createEmpty
  
  // Items in the copied stuff can be modified safely without
  // affecting the cache
  public ClientBalance getCopy(String coCode, String cltCode, String ccy) {
    
    // Null when no record matches, because copyOf passes null through.
    return (ClientBalance) copyOf(get(coCode, cltCode, ccy));
    
  }// getCopy
  
  /**
   * Builds a new ClientBalance and copies the key fields, every day/mtd/ytd amount, the non-period
   * amounts and the last-update info, one setter per field. A field added to ClientBalance needs a
   * line here and in createEmpty, and a decision in update.
   */
  public ClientBalance copyOf(ClientBalance orig) {
    
	  ClientBalance clone = null;
    
    if (orig != null) {
      
      clone = new ClientBalance();
      
      clone.setCoCode(orig.getCoCode());
      clone.setCltCode(orig.getCltCode());
      clone.setCcy(orig.getCcy());
      clone.setDayOpn(orig.getDayOpn());
      clone.setDayIn(orig.getDayIn());
      clone.setDayInt(orig.getDayInt());
      clone.setDayAdj(orig.getDayAdj());
      clone.setDayPl(orig.getDayPl());
      clone.setDayComm(orig.getDayComm());
      clone.setDayCommPip(orig.getDayCommPip());
      clone.setDayCgseFee(orig.getDayCgseFee());
      clone.setDayRebIn(orig.getDayRebIn());
      clone.setDayRebComm(orig.getDayRebComm());
      clone.setDayRebPl(orig.getDayRebPl());
      clone.setDaySdy(orig.getDaySdy());
      clone.setMtdOpn(orig.getMtdOpn());
      clone.setMtdIn(orig.getMtdIn());
      clone.setMtdInt(orig.getMtdInt());
      clone.setMtdAdj(orig.getMtdAdj());
      clone.setMtdPl(orig.getMtdPl());
      clone.setMtdComm(orig.getMtdComm());
      clone.setMtdCommPip(orig.getMtdCommPip());
      clone.setMtdCgseFee(orig.getMtdCgseFee());
      clone.setMtdRebIn(orig.getMtdRebIn());
      clone.setMtdRebComm(orig.getMtdRebComm());
      clone.setMtdRebPl(orig.getMtdRebPl());
      clone.setMtdSdy(orig.getMtdSdy());
      clone.setYtdOpn(orig.getYtdOpn());
      clone.setYtdIn(orig.getYtdIn());
      clone.setYtdInt(orig.getYtdInt());
      clone.setYtdAdj(orig.getYtdAdj());
      clone.setYtdPl(orig.getYtdPl());
      clone.setYtdComm(orig.getYtdComm());
      clone.setYtdCommPip(orig.getYtdCommPip());
      clone.setYtdCgseFee(orig.getYtdCgseFee());
      clone.setYtdRebIn(orig.getYtdRebIn());
      clone.setYtdRebComm(orig.getYtdRebComm());
      clone.setYtdRebPl(orig.getYtdRebPl());
      clone.setYtdSdy(orig.getYtdSdy());
      clone.setAcBal(orig.getAcBal());
      clone.setCollAmt(orig.getCollAmt());
      clone.setOdAmt(orig.getOdAmt());
      clone.setOdAmtMain(orig.getOdAmtMain());
      clone.setSdyCr(orig.getSdyCr());
      clone.setSdyCrOpn(orig.getSdyCrOpn());
      clone.setSdyCrRes(orig.getSdyCrRes());
      clone.setFltPl(orig.getFltPl());
      clone.setFltComm(orig.getFltComm());
      clone.setFltCommPip(orig.getFltCommPip());
      clone.setFltInt(orig.getFltInt());
      clone.setInitMar(orig.getInitMar());
      clone.setMainMar(orig.getMainMar());
      clone.setCutMar(orig.getCutMar());
      clone.setLastUdt(orig.getLastUdt());
      clone.setLastUdtUsr(orig.getLastUdtUsr());
    }// if
    
    return clone;
    
  }// copyOf
  
  /**
   * Passes each element to update, so balances with no cached record are skipped rather than
   * inserted. A null list does nothing, and null elements are ignored by update.
   */
  public void updateAll(List<ClientBalance> dns) {
    
    if (dns != null) {
      
      Iterator<ClientBalance> itr = dns.iterator();
      while (itr.hasNext()) {
        
        update(itr.next());
        
      }// while
      
    }// if
    
  }// updateAll
  
  /**
   * Array form of updateAll with the same rules: existing records only, nulls ignored.
   */
  public void updateArray(ClientBalance[] dns) {
    
    if (dns != null) {
      
      for (ClientBalance dn : dns) {
        
    	  update(dn);
        
      }// for
      
    }// if
    
  }// updateArray
  
  /**
   * Overwrites the matching cached record in place: day, mtd and ytd amounts, acBal, the three
   * sdyCr fields and last-update info. The flt fields, collAmt, the three margin fields, odAmt and
   * odAmtMain keep their cached values. Returns the cached instance, or null when nothing matches,
   * and never inserts.
   */
  public ClientBalance update(ClientBalance balance) {
    
    ClientBalance ret = null;
    
    if (balance != null) {
      
      // get returns the cached instance, so the setters below change the cache directly with no
      // put. Arrays returned earlier by the read methods hold the same objects and see the new
      // values.
      ClientBalance existB = get(balance.getCoCode(), balance.getCltCode(), balance.getCcy());
      
      if (existB != null) {
        
        // day
        existB.setDayOpn(balance.getDayOpn());
        existB.setDayIn(balance.getDayIn());
        existB.setDayInt(balance.getDayInt());
        existB.setDayAdj(balance.getDayAdj());
        existB.setDayPl(balance.getDayPl());
        existB.setDayComm(balance.getDayComm());
        existB.setDayCommPip(balance.getDayCommPip());
        existB.setDayCgseFee(balance.getDayCgseFee());
        existB.setDayRebIn(balance.getDayRebIn());
        existB.setDayRebComm(balance.getDayRebComm());
        existB.setDayRebPl(balance.getDayRebPl());
        existB.setDaySdy(balance.getDaySdy());
        // mtd
        existB.setMtdOpn(balance.getMtdOpn());
        existB.setMtdIn(balance.getMtdIn());
        existB.setMtdInt(balance.getMtdInt());
        existB.setMtdAdj(balance.getMtdAdj());
        existB.setMtdPl(balance.getMtdPl());
        existB.setMtdComm(balance.getMtdComm());
        existB.setMtdCommPip(balance.getMtdCommPip());
        existB.setMtdCgseFee(balance.getMtdCgseFee());
        existB.setMtdRebIn(balance.getMtdRebIn());
        existB.setMtdRebComm(balance.getMtdRebComm());
        existB.setMtdRebPl(balance.getMtdRebPl());
        existB.setMtdSdy(balance.getMtdSdy());
        // ytd
        existB.setYtdOpn(balance.getYtdOpn());
        existB.setYtdIn(balance.getYtdIn());
        existB.setYtdInt(balance.getYtdInt());
        existB.setYtdAdj(balance.getYtdAdj());
        existB.setYtdPl(balance.getYtdPl());
        existB.setYtdComm(balance.getYtdComm());
        existB.setYtdCommPip(balance.getYtdCommPip());
        existB.setYtdCgseFee(balance.getYtdCgseFee());
        existB.setYtdRebIn(balance.getYtdRebIn());
        existB.setYtdRebComm(balance.getYtdRebComm());
        existB.setYtdRebPl(balance.getYtdRebPl());
        existB.setYtdSdy(balance.getYtdSdy());
        // non-period
        existB.setAcBal(balance.getAcBal());
        existB.setSdyCr(balance.getSdyCr());
        existB.setSdyCrOpn(balance.getSdyCrOpn());
        existB.setSdyCrRes(balance.getSdyCrRes());
        // VOLATILE values are not updated here
        
        existB.setLastUdt(balance.getLastUdt());
        existB.setLastUdtUsr(balance.getLastUdtUsr());
        ret = existB;
        
      }// if
      
    }// if
    
    return ret;
    
  }// update
  
  /**
   * Deletes one currency record and drops the client entry once it holds no currencies. The
   * company entry is kept even when it becomes empty. Example: if C1 held only USD, remove(A, C1,
   * USD) removes C1 from A, and describe(A) then reports A with 0 records.
   */
  public ClientBalance remove(String coCode, String cltCode, String ccy) {
    
	  ClientBalance removed = null;
    HashMap<String, HashMap<String, ClientBalance>> coStorage = null;
    HashMap<String, ClientBalance> cltStorage = null;
    
    try {
      
      if (coCode != null && cltCode != null && ccy != null) {
        
        coStorage = storage.get(coCode);
        
        if (coStorage != null) {
          
          cltStorage = coStorage.get(cltCode);
          
          if (cltStorage != null) {
            
            removed = (ClientBalance) cltStorage.remove(ccy);
            
            if (cltStorage.size() == 0) {
              
              coStorage.remove(cltCode);
              
            }// if
            
          }// if
          
        }// if
        
      }// if
      
    } catch (Exception ex) {
      log.error(ex, ex);
    } finally {
      coStorage = null;
      cltStorage = null;
    }// try..catch..finally
    
    return removed;
    
  }// remove
  
  /**
   * Empties each company map and then the outer map. The finally block clears the outer map even
   * if clearing an inner map throws.
   */
  public void clear() {
    
    try {
      
      Iterator<HashMap<String, HashMap<String, ClientBalance>>> iter = storage.values().iterator();        
      
      while (iter.hasNext()) {
        
        ((HashMap<String, HashMap<String, ClientBalance>>) iter.next()).clear();
        
      }// while
      
    } catch (Exception ex) {
      log.error(ex, ex);
    } finally {
      storage.clear();
    }// try..catch..finally
    
  }// clear
  
  public void removeCompany(String coCode) {
    
    try {
      
      if (coCode != null) {
        
        // The company is detached from storage before its map is cleared. An unknown code leaves
        // storage unchanged.
        HashMap<String, HashMap<String, ClientBalance>> co = storage.remove(coCode);
        
        if (co != null) {
          
          co.clear();
          
        }// if
        
      }// if
      
    } catch (Exception ex) {
      log.error(ex, ex);
    }// try..catch
    
  }// removeCompany
  
  @Override
  public String toString() {
    
    // Passing null makes describe list every company.
    return describe(null);
    
  }// toString
  
  /**
   * Builds a text block per company: a star banner, the company code and a count. The count is the
   * number of client entries, not of balance records. Example: one client holding USD and HKD
   * reports 1, and an unknown company reports 0.
   */
  public String describe(String coCode) {
    
    StringBuffer buffer = null;
    String[] keys = null;
    HashMap<String, HashMap<String, ClientBalance>> clientStorage = null;
    
    try {
      
      buffer = new StringBuffer();
      
      if (coCode != null) {
        
        keys = new String[1];
        keys[0] = coCode;
        
      } else {
        
        // Copies the company keys into an array first, so the loop reads a fixed list. Company
        // order follows HashMap iteration.
        keys = (String[]) storage.keySet().toArray(new String[0]);
        
      }// if..else
      
      for (int i=0; i<keys.length; i++) {
        
        int counter = 0;
        clientStorage = storage.get(keys[i]);
        
        if (clientStorage != null) {
          
          counter = clientStorage.size();
          
        }// if
        
        buffer.append("*******************************************************************************\n");
        
        buffer.append("ClientCompany Storage [" + keys[i] + "]\n");
        buffer.append("*******************************************************************************\n");
        buffer.append("No. Of Record(s): " + counter + "\n");
        
      }// for
      
    } catch (Exception ex) {
      log.error(ex, ex);
    } finally {
      keys = null;
      clientStorage = null;
    }// try..catch..finally
    
    return buffer.toString();
    
  }// describe
  
}// ClientBalanceCache
