/*
 * Keeps an in-memory store of market rates per company and rate code. It also keeps each company's
 * rate history, day-end close prices by trade date, and the last price received for each pair.
 * Each rate object is stored once and indexed twice, by company then rate code and by rate code
 * then company, so changes made through getRate show in both indexes. Incoming quotes go through
 * applyRateUpdate. It applies the optional status, service, holiday and same-rate checks, rounds
 * prices to the rate's decimal places and updates the high/low, spread and input flags. Status,
 * quote-mode and full messages overwrite selected fields of the cached objects. All maps are plain
 * HashMaps, and no method synchronizes on them.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.util.date.DateFormatUtil;
import com.evdatia.rinex.fo.common.arithmetic.QuoteUtil;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.db.fo.vo.RateDayendVo;
import com.evdatia.rinex.fo.common.db.fo.vo.RateHistVo;
import com.evdatia.rinex.fo.common.msg.rate.FullRateMsg;
import com.evdatia.rinex.fo.common.msg.rate.QuoteModeMsg;
import com.evdatia.rinex.fo.common.msg.rate.StatusRateMsg;
import com.evdatia.rinex.fo.common.msg.quote.FullQuoteMsg;
import com.evdatia.rinex.fo.common.msg.quote.HiLoQuoteMsg;
import com.evdatia.rinex.fo.common.msg.quote.SimpleQuoteMsg;
import com.evdatia.rinex.fo.common.msg.highlow.HighLowMsg;
import com.evdatia.rinex.fo.common.net.connection.ConnectionState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class RateCache {

  /**
   * Exceptions caught by the cache methods are logged here with their stack trace and are not
   * rethrown.
   */
  private static Logger log = Logger.getLogger(RateCache.class.getName());

  /**
   * Created by the first getInstance call and reused afterwards.
   */
  private static RateCache instance = null;

  /**
   * Holds the same RateVo2 objects as ratesByRateCode. putRate and removeRate update both maps so
   * they stay in step.
   */
  private HashMap ratesByCo = null;       // Map<key=CO_CODE, datum=Map<key=RATE_CODE, datum=RateVo>>

  private HashMap ratesByRateCode = null; // Map<key=RATE_CODE, datum=Map<key=CO_CODE, datum=RateVo>>

  /**
   * Filled only by putPendingRate, which runs only when sameRateCheck is on. clearRates does not
   * touch it, and no method here removes entries, so last-received prices outlive a rate reload.
   */
  private HashMap ratesByPair = null;     // Map<key=CO_CODE-RATE_CODE, datum=RateVo> with the last received bid & ask

  /**
   * putHist keeps each list in descending trade-date order.
   */
  private HashMap histsByCo = null;       // Map<key=CO_CODE, datum=Map<key=RATE_CODE, datum=List<RateHistVo>>>

  /**
   * Each date holds one list for every company and rate code. putDayend appends without replacing
   * earlier entries.
   */
  private HashMap<String,List<RateDayendVo>> dayendsByDate = null; // Map<key=TRADEDT, datum=List<RateDayendVo>>

  /**
   * This flag and the six below are read only in applyRateUpdate. All start off, so by default an
   * accepted quote only replaces bid and ask.
   */
  private boolean trackHighLow = false;

  private boolean spreadCheck = false;

  private boolean inputCheck = false;

  private boolean statusCheck = false;

  private boolean serviceCheck = false;

  private boolean holidayCheck = false;

  private boolean sameRateCheck = false;

  /**
   * Private so that getInstance is the only way to obtain the cache.
   */
  private RateCache() {
    ratesByCo = new HashMap();
    ratesByRateCode = new HashMap();
    ratesByPair = new HashMap();
    histsByCo = new HashMap();
    dayendsByDate = new HashMap();
  }

  /** Get singleton instance */
  public static RateCache getInstance() {    
    if (instance == null) {
      instance = new RateCache();
    }
    return instance;
  }

  /** Add and update bunch of market rates */
  public void putRates(List rates) {
    // A null list is ignored. An element that is not a RateVo2 throws ClassCastException to the
    // caller, because the cast happens outside putRate's catch block.
    if (rates != null) {
      for (int i=0; i<rates.size(); i++) {
        ClientLink.RateVo2 vo = (ClientLink.RateVo2)rates.get(i);
        putRate(vo);
      }
    }
  }

  /** Add and update the market rate */
  public void putRate(ClientLink.RateVo2 vo) {
    try {
      if (vo != null) {
        // Prices are truncated (ROUND_DOWN) to the rate's decimal places before caching. With dps
        // 3, 1.23456 becomes 1.234 and 1.2 becomes 1.200. A null dps throws before any map is
        // touched, and the rate is logged and not stored.
        if (vo.getBid() != null) vo.setBid(vo.getBid().setScale(vo.getDps().intValue(), BigDecimal.ROUND_DOWN));
        if (vo.getAsk() != null) vo.setAsk(vo.getAsk().setScale(vo.getDps().intValue(), BigDecimal.ROUND_DOWN));
        if (vo.getHighBid() != null) vo.setHighBid(vo.getHighBid().setScale(vo.getDps().intValue(), BigDecimal.ROUND_DOWN));
        if (vo.getHighAsk() != null) vo.setHighAsk(vo.getHighAsk().setScale(vo.getDps().intValue(), BigDecimal.ROUND_DOWN));
        if (vo.getLowBid() != null) vo.setLowBid(vo.getLowBid().setScale(vo.getDps().intValue(), BigDecimal.ROUND_DOWN));
        if (vo.getLowAsk() != null) vo.setLowAsk(vo.getLowAsk().setScale(vo.getDps().intValue(), BigDecimal.ROUND_DOWN));

        // Add/put to map ratesByCo
        HashMap cache = (HashMap)ratesByCo.get(vo.getCoCode());
        if (cache == null) {
          cache = new HashMap();
          ratesByCo.put(vo.getCoCode(), cache);
        }
        cache.put(vo.getRateCode(), vo);

        // Add/put to map ratesByRateCode
        cache = (HashMap)ratesByRateCode.get(vo.getRateCode());
        if (cache == null) {
          cache = new HashMap();
          ratesByRateCode.put(vo.getRateCode(), cache);
        }
        cache.put(vo.getCoCode(), vo);
      }

    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
  }

  /** Add and update bunch of rates hist */
  public void putHists(List hists) {
    if (hists != null) {
      for (int i=0; i<hists.size(); i++) {
        RateHistVo vo = (RateHistVo)hists.get(i);
        putHist(vo);
      }
    }
  }

  /** Add and update the rate hist */
  public void putHist(RateHistVo vo) {
    try {
      if (vo != null) {
        // Add/put to map histsByCo
        HashMap cache = (HashMap)histsByCo.get(vo.getCoCode());
        if (cache == null) {
          cache = new HashMap();
          histsByCo.put(vo.getCoCode(), cache);
        }

        List list = (List)cache.get(vo.getRateCode());
        if(list == null){
          list = new ArrayList();
          cache.put(vo.getRateCode(), list);
        }

        boolean isAdded= false;
        // Keeps the list newest first. The new entry goes before the first entry whose date it
        // exceeds (any positive compareTo), or replaces an entry with an equal date. Example: [D3,
        // D1] plus D2 gives [D3, D2, D1]; a second D3 replaces the first entry.
        for(int hVoIndex = 0; hVoIndex < list.size(); hVoIndex++){
          RateHistVo hVo = (RateHistVo)list.get(hVoIndex);

          // Insert/increase sort by trade date order
          if (vo.getTradeDt().compareTo(hVo.getTradeDt()) >= 1) {
            list.add(hVoIndex, vo);
            isAdded = true;
            break;

            // Update on the same position if same date coming
          } else if(vo.getTradeDt().compareTo(hVo.getTradeDt()) == 0) {
            list.remove(hVoIndex);
            list.add(hVoIndex, vo);
            isAdded = true;
            break;
          }
        }

        // Add end of hist list if sortable
        if(!isAdded){
          // Reached when the list is empty or every stored date is later than the new one.
          list.add(vo);
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
  }

  /**
   * A null or empty list gives null, not an empty array.
   */
  public RateHistVo[] getHistsByCos(List<String> coCodes){
    RateHistVo[] rtnVo = null;
    if (coCodes != null && coCodes.size() > 0) {
      rtnVo = getHists(coCodes.toArray(new String[0]));
    }
    return rtnVo;
  }

  /** Get the hists by company codes */
  public RateHistVo[] getHists(String... coCode) {
    // Null codes give null. Unknown companies add nothing, so the result may be an empty array.
    // Entries are grouped by rate code in HashMap order, newest first within each group.
    RateHistVo[] rtnVo = null;
    try {
      if (coCode != null) {
        List list = new ArrayList();
        for (int i=0; i<coCode.length; i++) {
          HashMap cache = (HashMap)histsByCo.get(coCode[i]);
          if (cache != null) {
            Iterator it = cache.values().iterator();
            while (it != null && it.hasNext()){
              List listByRateCode = (List)it.next();
              list.addAll(listByRateCode);
            }
          }
        }
        rtnVo = (RateHistVo[])list.toArray(new RateHistVo[0]);
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return rtnVo;
  }

  /** Get the rate by company code and rate code */
  public ClientLink.RateVo2 getRate(String coCode, String rateCode) {
    ClientLink.RateVo2 rtnVo = null;
    try {
      // Either code null, or an unknown company or rate, gives null. The cached object itself is
      // returned, so changes to it change the cache.
      if (coCode != null && rateCode != null) {
        HashMap cache = (HashMap)ratesByCo.get(coCode);
        if (cache != null) {
          rtnVo = (ClientLink.RateVo2)cache.get(rateCode);
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return rtnVo;
  }

  /** Get all the rates */
  public ClientLink.RateVo2[] getAllRates() {
    ClientLink.RateVo2[] rtnVo = null;
    try {
      // Returns an empty array when nothing is cached. The order follows the HashMaps and is
      // unspecified.
      List list = new ArrayList();
      Iterator itr = ratesByCo.values().iterator();
      while (itr != null && itr.hasNext()) {
        HashMap cache = (HashMap)itr.next();
        Collection col = cache.values();
        list.addAll(col);
      }
      rtnVo = (ClientLink.RateVo2[])list.toArray(new ClientLink.RateVo2[0]);
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return rtnVo;
  }

  /** Get the rates by company codes */
  public ClientLink.RateVo2[] getRatesByCos(List<String> coCodes) {
    ClientLink.RateVo2[] rtnVo = null;
    // A null or empty list gives null rather than an empty array.
    if (coCodes != null && coCodes.size() > 0) {
      rtnVo = getRatesByCosArray(coCodes.toArray(new String[0]));
    }
    return rtnVo;
  }

  /** Get the rates by company codes */
  public ClientLink.RateVo2[] getRatesByCosArray(String... coCode) {
    // The returned array holds the cached objects themselves. resetHighLow and updateRatesForCo
    // rely on this to change the cache through it.
    ClientLink.RateVo2[] rtnVo = null;
    try {
      if (coCode != null) {
        List list = new ArrayList();
        for (int i=0; i<coCode.length; i++) {
          HashMap cache = (HashMap)ratesByCo.get(coCode[i]);
          if (cache != null) {
            list.addAll(cache.values());
          }
        }
        rtnVo = (ClientLink.RateVo2[])list.toArray(new ClientLink.RateVo2[0]);
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return rtnVo;
  }

  /** Get the rates by rate code */
  public ClientLink.RateVo2[] getRatesByRateCode(String rateCode) {
    ClientLink.RateVo2[] rtnVo = null;
    try {
      if (rateCode != null) {
        // Collects one rate per company that quotes this rate code. An unknown code gives null,
        // not an empty array.
        HashMap cache = (HashMap)ratesByRateCode.get(rateCode);
        if (cache != null) {
          rtnVo = (ClientLink.RateVo2[])cache.values().toArray(new ClientLink.RateVo2[0]);
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return rtnVo;
  }

  /** Get the rates by active status */
  public ClientLink.RateVo2[] getRatesByStatus(String coCode, String status) {
    ClientLink.RateVo2[] rtnVo = null;
    try {
      if (coCode != null && status != null) {
        HashMap cache = (HashMap)ratesByCo.get(coCode);
        if (cache != null) {                  
          ClientLink.RateVo2[] atoRtnVo = (ClientLink.RateVo2[])cache.values().toArray(new ClientLink.RateVo2[0]);
          if (atoRtnVo != null) {
            List list = new ArrayList();
            for (int i=0; i<atoRtnVo.length; i++) {
              // Matched with equals on the given status, so a rate with a null status never
              // matches.
              if (status.equals(atoRtnVo[i].getStatus())) {
                list.add(atoRtnVo[i]);
              }
            }
            rtnVo = (ClientLink.RateVo2[])list.toArray(new ClientLink.RateVo2[0]);
          }
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return rtnVo;
  }

  /** Verify all rates with same status */
  public boolean allRatesHaveStatus(String coCode, String status) {
    // Stays false for an unknown company or one with no rates. It is true only when there is at
    // least one rate and every rate has the given status.
    boolean rtnVo = false;
    try {
      if (coCode != null && status != null) {
        HashMap cache = (HashMap)ratesByCo.get(coCode);
        if (cache != null) {
          ClientLink.RateVo2[] atoRtnVo = (ClientLink.RateVo2[])cache.values().toArray(new ClientLink.RateVo2[0]);
          if (atoRtnVo != null) {            
            for (int i=0; i<atoRtnVo.length; i++) {
              if (!status.equals(atoRtnVo[i].getStatus())) {
                return false;
              } else {
                rtnVo = true;
              }
            }            
          }
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return rtnVo;
  }
  
  /** Remove the market rate */
  public ClientLink.RateVo2 removeRate(String coCode, String rateCode) {
    ClientLink.RateVo2 rtnVo = null;
    try {
      // Removes the rate from both indexes and returns the object taken from the company index.
      // Emptied inner maps are left in place.
      if (coCode != null && rateCode != null) {
        HashMap cache = (HashMap)ratesByCo.get(coCode);
        if (cache != null) {
          rtnVo = (ClientLink.RateVo2)cache.remove(rateCode);
        }
        cache = (HashMap)ratesByRateCode.get(rateCode);
        if (cache != null) {
          cache.remove(coCode);
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return rtnVo;
  }

  /** Clear all market rates cache */
  public void clearRates() {
    try {
      // The inner maps are emptied first; the finally block then empties the outer maps even if
      // that step throws. ratesByPair and the histories are not touched.
      Iterator itr = ratesByCo.values().iterator();
      while (itr != null && itr.hasNext()) {
        HashMap cache = (HashMap)itr.next();
        cache.clear();
      }
      itr = ratesByRateCode.values().iterator();
      while (itr != null && itr.hasNext()) {
        HashMap cache = (HashMap)itr.next();
        cache.clear();
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
      ratesByCo.clear();
      ratesByRateCode.clear();
    }
  }

  /** Remove the market rates by company code */
  public void removeRatesByCo(String coCode) {
    try {
      if (coCode != null) {
        // The company's whole index is dropped. The company is then removed from every rate-code
        // map, which can leave empty maps under some rate codes.
        HashMap cache = (HashMap)ratesByCo.remove(coCode);
        if (cache != null) {
          cache.clear();
        }
        Iterator itr = ratesByRateCode.values().iterator();
        while (itr != null && itr.hasNext()) {
          cache = (HashMap)itr.next();
          if (cache != null) {
            cache.remove(coCode);
          }
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
  }

  /** Clear all the rate hist cache */
  public void clearHists() {
    try {
      histsByCo.clear();
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
  }

  /** Remove the rates hists by company code */
  public void removeHistsByCo(String coCode) {
    try {
      if (coCode != null) {
        histsByCo.remove(coCode);
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
  }

  /** Return true if track the high/low rates */
  public boolean isTrackHighLow() {    
    return trackHighLow;
  }

  /** Set true if track the high/low rates */
  public void setTrackHighLow(boolean trackHighLow) {    
    this.trackHighLow = trackHighLow;
  }

  /** Return true if check the spread var */
  public boolean isSpreadCheck() {    
    return spreadCheck;
  }

  /** Set true if check the spread var */
  public void setSpreadCheck(boolean spreadCheck) {    
    this.spreadCheck = spreadCheck;
  }

  /** Return true if check the input var */
  public boolean isInputCheck() {    
    return inputCheck;
  }

  /** Set true if check the input var */
  public void setInputCheck(boolean inputCheck) {    
    this.inputCheck = inputCheck;
  }

  /** Return true if check the status */
  public boolean isStatusCheck() {    
    return statusCheck;
  }

  /** Set true if check the status */
  public void setStatusCheck(boolean statusCheck) {    
    this.statusCheck = statusCheck;
  }

  /** Return true if check the service */
  public boolean isServiceCheck() {    
    return serviceCheck;
  }

  /** Set true if check the service */
  public void setServiceCheck(boolean serviceCheck) {    
    this.serviceCheck = serviceCheck;
  }

  /** Return true if check the holiday */
  public boolean isHolidayCheck() {    
    return holidayCheck;
  }

  /** Set true if check the holiday */
  public void setHolidayCheck(boolean holidayCheck) {    
    this.holidayCheck = holidayCheck;
  }

  /** Return true if check the same rate */
  public boolean isSameRateCheck() {    
    return sameRateCheck;
  }

  /** Set true if check the same rate */
  public void setSameRateCheck(boolean sameRateCheck) {
    this.sameRateCheck = sameRateCheck;
  }

  /** Reset the high/low bid/ask of the company's rates to the current bid/ask */
  public void resetHighLow(String coCode) {
    try{
      // getRatesByCosArray returns the cached objects, so these setters change the cache directly.
      // An unknown company gives an empty array and nothing changes. Only the high-updated flag is
      // raised; the low-updated flag is left as it was.
      ClientLink.RateVo2[] voArray = getRatesByCosArray(coCode);
      if (voArray != null) {
        for (int i=0; i<voArray.length; i++) {
          voArray[i].setHighBid(voArray[i].getBid());
          voArray[i].setHighAsk(voArray[i].getAsk());
          voArray[i].setLowBid(voArray[i].getBid());
          voArray[i].setLowAsk(voArray[i].getAsk());
          voArray[i].setIsHighRateUpdated(true);
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
  }

  /** Update market rates by indicative quote from pass through msg */
  public ClientLink.RateVo2 updateRate(String orgn, SimpleQuoteMsg msg) {
    ClientLink.RateVo2 rtnVo = null;
    if (msg != null) {
      if (msg.getBaseCcy() != null && msg.getTermCcy() != null) {          
        // Going through the printed form keeps the decimal digits as printed: 1.1 stays 1.1 and
        // does not become the binary expansion that the BigDecimal double constructor would give.
        BigDecimal bid = new BigDecimal(msg.getBid()+"");
        BigDecimal ask = new BigDecimal(msg.getAsk()+"");

        // The rate code is the base and term currencies joined, so EUR and USD look up "EURUSD".
        // The update time is now because a simple quote carries none.
        rtnVo = applyRateUpdate(orgn,
            msg.getBaseCcy() + msg.getTermCcy(),
            bid,
            ask,
            null,
            null,
            new Date());
      }
    }
    return rtnVo;
  }

  /** Update market rates by pass through msg */
  public ClientLink.RateVo2 updateRateFull(String orgn, FullQuoteMsg msg) {
    ClientLink.RateVo2 rtnVo = null;
    if (msg != null) {
      if (msg.getBaseCcy() != null && msg.getTermCcy() != null) {          
        BigDecimal bid = new BigDecimal(msg.getBid()+"");
        BigDecimal ask = new BigDecimal(msg.getAsk()+"");
        BigDecimal srcBid = new BigDecimal(msg.getSrcBid()+"");
        BigDecimal srcAsk = new BigDecimal(msg.getSrcAsk()+"");

        // Unlike updateRate, this passes the source prices and the quote's own time.
        rtnVo = applyRateUpdate(orgn,
            msg.getBaseCcy() + msg.getTermCcy(),
            bid,
            ask,
            srcBid,
            srcAsk,
            msg.getQuoteTime());
      }
    }
    return rtnVo;
  }

  /** Update market rates by market rate */
  public ClientLink.RateVo2 updateFromRate(ClientLink.RateVo2 rate) {
    ClientLink.RateVo2 rtnVo = null;
    if (rate != null) {
      // Sends a rate object through the same checks and rounding as an incoming quote.
      rtnVo = applyRateUpdate(rate.getCoCode(),
          rate.getRateCode(),
          rate.getBid(),
          rate.getAsk(),
          rate.getSrcBid(),
          rate.getSrcAsk(),
          rate.getLastUdt());
    }
    return rtnVo;
  }

  /** Update market rates by bid & ask */
  private ClientLink.RateVo2 applyRateUpdate(String orgn, 
      String symbol, 
      BigDecimal bid, 
      BigDecimal ask, 
      BigDecimal srcBid, 
      BigDecimal srcAsk, 
      Date ladt){
    ClientLink.RateVo2 rtnVo = null;
    // *********************************************************
    // Apply rule checking to update the rates cache
    // *********************************************************      
    rtnVo = getRate(orgn, symbol);
    // For an unknown company or rate code, null is returned and nothing is stored.
    if (rtnVo != null) { 

      // The checks run in order, and the first one that fires drops the quote with a null result.
      // The status must be "A" or "T"; a service of false or a holiday of true also rejects the
      // quote.
      if (statusCheck && !"A".equals(rtnVo.getStatus()) && !"T".equals(rtnVo.getStatus())) {
        rtnVo = null;
      } else if (serviceCheck && !rtnVo.getService().booleanValue()) {
        rtnVo = null;
      } else if (holidayCheck && rtnVo.getHoliday().booleanValue()) {
        rtnVo = null;
      } else if (sameRateCheck && isSameBidAsk(orgn, symbol, bid, ask, ladt)) {
        rtnVo = null;
      } else {

        // Rounds up, away from zero, to the rate's decimal places. With dps 3, 1.23412 becomes
        // 1.235. putRate truncates instead.
        BigDecimal broadBid = bid.setScale(rtnVo.getDps().intValue(), BigDecimal.ROUND_UP);
        BigDecimal broadAsk = ask.setScale(rtnVo.getDps().intValue(), BigDecimal.ROUND_UP);

        // A missing, zero or negative source price is stored as null, not as zero.
        if (srcBid!=null && srcBid.compareTo(BigDecimal.ZERO)>0) {
          srcBid = srcBid.setScale(rtnVo.getDps().intValue(), BigDecimal.ROUND_UP);
        } else {
          srcBid = null;
        }
        if (srcAsk!=null && srcAsk.compareTo(BigDecimal.ZERO)>0) {
          srcAsk = srcAsk.setScale(rtnVo.getDps().intValue(), BigDecimal.ROUND_UP);
        } else {
          srcAsk = null;
        }

        // When the rate's last-digit flag is set, all prices are passed through
        // QuoteUtil.roundToTick as well.
        if (rtnVo.getLastDigitRound()) {
          broadBid = QuoteUtil.roundToTick(broadBid, rtnVo.getDps().intValue());
          broadAsk = QuoteUtil.roundToTick(broadAsk, rtnVo.getDps().intValue());
          if (srcBid!=null && srcBid.compareTo(BigDecimal.ZERO)>0) {
            srcBid = QuoteUtil.roundToTick(srcBid, rtnVo.getDps().intValue());
          }
          if (srcAsk!=null && srcAsk.compareTo(BigDecimal.ZERO)>0) {
            srcAsk = QuoteUtil.roundToTick(srcAsk, rtnVo.getDps().intValue());
          }
        }

        // These three run before bid and ask are replaced. updateInputFlags measures how far the
        // cached bid and ask moved, and updateSpreadFlags needs the cached prices to exist.
        if (trackHighLow) updateHighLow(rtnVo, broadBid, broadAsk);

        if (spreadCheck)  updateSpreadFlags(rtnVo, broadBid, broadAsk);

        if (inputCheck)  updateInputFlags(rtnVo, broadBid, broadAsk);

        // Kept before the overwrite so the warning-time check below can compare against the
        // previous update.
        Date prevUdt = rtnVo.getLastUdt();
        // The outgoing bid and ask are kept as lastBid and lastAsk before the new prices replace
        // them.
        rtnVo.setLastBid(rtnVo.getBid());
        rtnVo.setLastAsk(rtnVo.getAsk());
        rtnVo.setBid(broadBid);
        rtnVo.setAsk(broadAsk);
        rtnVo.setSrcBid(srcBid);
        rtnVo.setSrcAsk(srcAsk);
        rtnVo.setLastUdt(ladt);
        // The user code from ConnectionState is recorded as the user who made the update.
        rtnVo.setLastUdtUsr(ConnectionState.getInstance().getUserCode());

        // Reset the warning time when the rate is newer than the previous update
        if (rtnVo.getWarnTime() != null && prevUdt != null && ladt.after(prevUdt)) {
          rtnVo.setWarnTime(null);
        }

        // Records the raw, unrounded prices, so the next same-rate check compares raw prices with
        // raw prices.
        if (sameRateCheck) putPendingRate(orgn, symbol, bid, ask, ladt);

      }
    }
    // Returns the cached object itself, already updated, or null if the quote was rejected.
    return rtnVo;
  }

  /** Update market rates by high/low quote from pass through msg */
  public ClientLink.RateVo2 updateRateWithHiLo(String orgn, HiLoQuoteMsg msg) {
    ClientLink.RateVo2 rtnVo = null;
    if (msg != null) {
      if (msg.getBaseCcy() != null && msg.getTermCcy() != null) {          
        // Uses the same string conversion as the bid and ask quotes above.
        BigDecimal hiBid = new BigDecimal(msg.getHighBid()+"");
        BigDecimal hiAsk = new BigDecimal(msg.getHighAsk()+"");
        BigDecimal loBid = new BigDecimal(msg.getLowBid()+"");
        BigDecimal loAsk = new BigDecimal(msg.getLowAsk()+"");

        // Unlike applyRateUpdate, setHighLow applies no status, service, holiday or same-rate
        // checks.
        rtnVo = setHighLow(orgn,
            msg.getBaseCcy() + msg.getTermCcy(),
            hiBid,
            hiAsk,
            loBid,
            loAsk,
            msg.getQuoteTime());
      }
    }
    return rtnVo;
  }

  /** Update market rates by pass through msg */
  public ClientLink.RateVo2 updateRateHighLowMsg(HighLowMsg msg) {
    ClientLink.RateVo2 rtnVo = null;
    if (msg != null) {
      // The high/low values are passed as the message gives them; setHighLow rounds them to the
      // rate's decimal places.
      rtnVo = setHighLow(msg.getCoCode(),
          msg.getRateCode(),
          msg.getHighBid(),
          msg.getHighAsk(),
          msg.getLowBid(),
          msg.getLowAsk(),
          msg.getUpdateTime());
    }
    return rtnVo;
  }

  /** Update market rates by market rate */
  public ClientLink.RateVo2 updateHighLowFromRate(ClientLink.RateVo2 rate) {
    ClientLink.RateVo2 rtnVo = null;
    if (rate != null) {
      // Applies another rate's high/low values to the cached rate with the same company and rate
      // code.
      rtnVo = setHighLow(rate.getCoCode(),
          rate.getRateCode(),
          rate.getHighBid(),
          rate.getHighAsk(),
          rate.getLowBid(),
          rate.getLowAsk(),
          rate.getLastUdt());
    }
    return rtnVo;
  }

  /** Update market rates by high/low raw data */
  private ClientLink.RateVo2 setHighLow(String orgn, 
      String symbol, 
      BigDecimal hiBid, 
      BigDecimal hiAsk, 
      BigDecimal loBid, 
      BigDecimal loAsk,  
      Date  utime){
    ClientLink.RateVo2 rtnVo = null;
    rtnVo = getRate(orgn, symbol);
    if (rtnVo != null) {  

      // All four values are rounded up to dps and overwritten unconditionally. updateHighLow only
      // widens the range; this may narrow it, and it leaves the updated flags alone.
      BigDecimal broadHiBid = hiBid.setScale(rtnVo.getDps().intValue(), BigDecimal.ROUND_UP);
      BigDecimal broadHiAsk = hiAsk.setScale(rtnVo.getDps().intValue(), BigDecimal.ROUND_UP);
      BigDecimal broadLoBid = loBid.setScale(rtnVo.getDps().intValue(), BigDecimal.ROUND_UP);
      BigDecimal broadLoAsk = loAsk.setScale(rtnVo.getDps().intValue(), BigDecimal.ROUND_UP);

      rtnVo.setHighBid(broadHiBid);
      rtnVo.setHighAsk(broadHiAsk);
      rtnVo.setLowBid(broadLoBid);
      rtnVo.setLowAsk(broadLoAsk);
    }
    return rtnVo;
  }

  /**
   * Copies bid, ask, next value date and update time and user into the cached rate with the same
   * keys, with no rounding or checks. It returns the cached rate, or null if there is none.
   */
  public ClientLink.RateVo2 updateRateFields(ClientLink.RateVo2 rtnVo) {
    ClientLink.RateVo2 vo = null;
    try {
      if (rtnVo != null) {
        vo = getRate(rtnVo.getCoCode(), rtnVo.getRateCode());
        if (vo != null) {
          vo.setBid(rtnVo.getBid());
          vo.setAsk(rtnVo.getAsk());
          vo.setNvalDt(rtnVo.getNvalDt());
          vo.setLastUdt(rtnVo.getLastUdt());
          vo.setLastUdtUsr(rtnVo.getLastUdtUsr());
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return vo;
  }  

  /** Update market rates start of the business date */
  public ClientLink.RateVo2[] updateRatesForCo(String coCode, ClientLink.RateVo2[] rates) {
    ClientLink.RateVo2[] rtnVo = null;
    try {
      if (coCode != null) {
        Date ladt = new Date();
        // Day start: each cached rate of the company with positive close bid and ask gets those
        // close prices as its bid and ask, stamped with this call's time.
        rtnVo = getRatesByCosArray(coCode);
        if (rtnVo != null) {
        	// Read once per call because every rate here belongs to the same company.
        	String clsMode = ConfigService.getInstance().getValue(coCode, "Cls_rate_mode");
        	for (int i=0; i<rtnVo.length; i++) {
            if (rtnVo[i].getClsBid() != null && rtnVo[i].getClsBid().doubleValue() > 0 &&
                rtnVo[i].getClsAsk() != null && rtnVo[i].getClsAsk().doubleValue() > 0) {
              rtnVo[i].setBid(rtnVo[i].getClsBid());
              rtnVo[i].setAsk(rtnVo[i].getClsAsk());
              rtnVo[i].setLastUdt(ladt);
              
              if("0".equals(clsMode)) {
            	// In close mode "0", both sides become the midpoint. divide(…, 1) uses ROUND_DOWN
            	// at the sum's scale, so bid 1.2345 and ask 1.2348 give 2.4693 / 2 = 1.2346 for
            	// both.
            	rtnVo[i].setBid(rtnVo[i].getBid().add(rtnVo[i].getAsk()).divide(new BigDecimal(2), 1));
            	rtnVo[i].setAsk(rtnVo[i].getBid());
        	  }
            }        	
          }
          // The supplied rates are applied after the close prices, so they win. Each is matched by
          // its own company code, and its update time is replaced by this call's time.
          if (rates != null) {
            for (int i=0; i<rates.length; i++) {
              ClientLink.RateVo2 vo = getRate(rates[i].getCoCode(), rates[i].getRateCode());
              if (vo != null) {              
                vo.setBid(rates[i].getBid());
                vo.setAsk(rates[i].getAsk());
                vo.setNvalDt(rates[i].getNvalDt());
                vo.setLastUdt(ladt);
                vo.setLastUdtUsr(rates[i].getLastUdtUsr());
              }
            }
          }
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return rtnVo;
  }

  /** Update market rates start of the business date */
  public ClientLink.RateVo2[] updateRatesFromArray(ClientLink.RateVo2[] rates) {
    ClientLink.RateVo2[] rtnVo = null;
    try {
      Date ladt = new Date();
      // Same as updateRatesForCo, but for every cached rate. The close mode is read per rate
      // because the companies differ.
      rtnVo = getAllRates();
      if (rtnVo != null) {
      	for (int i=0; i<rtnVo.length; i++) {
      		String clsMode = ConfigService.getInstance().getValue(rtnVo[i].getCoCode(), "Cls_rate_mode");
      		if (rtnVo[i].getClsBid() != null && rtnVo[i].getClsBid().doubleValue() > 0 &&
                rtnVo[i].getClsAsk() != null && rtnVo[i].getClsAsk().doubleValue() > 0) {
      			rtnVo[i].setBid(rtnVo[i].getClsBid());
                rtnVo[i].setAsk(rtnVo[i].getClsAsk());
                rtnVo[i].setLastUdt(ladt);
              
                if("0".equals(clsMode)) {
              	  rtnVo[i].setBid(rtnVo[i].getBid().add(rtnVo[i].getAsk()).divide(new BigDecimal(2), 1));
              	  rtnVo[i].setAsk(rtnVo[i].getBid());
              	}
      		}        	
      	}
        if (rates != null) {
      	  for (int i=0; i<rates.length; i++) {
      		ClientLink.RateVo2 vo = getRate(rates[i].getCoCode(), rates[i].getRateCode());
      		if (vo != null) {              
      			vo.setBid(rates[i].getBid());
      			vo.setAsk(rates[i].getAsk());
      			vo.setNvalDt(rates[i].getNvalDt());
      			vo.setLastUdt(ladt);
      			vo.setLastUdtUsr(rates[i].getLastUdtUsr());
      		}
      	  }
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return rtnVo;
  }
  

  /** Update market rates by pass through msg */
  public ClientLink.RateVo2[] updateRatesFromStatusMsg(StatusRateMsg msg) {
    ClientLink.RateVo2[] rtnVo = null;
    try {
      // The message's own array is changed in place: each element is replaced by the cached
      // object, or by null when the rate is unknown. A null message is logged and null is
      // returned.
      rtnVo = msg.getRates();
      if (rtnVo != null) {
        for (int i=0; i<rtnVo.length; i++) {
          rtnVo[i] = applyStatusUpdate(rtnVo[i]);
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return rtnVo;
  }

  /** Apply rate's vo to update the status rule checking to the rates cache */
  public ClientLink.RateVo2 applyStatusUpdate(ClientLink.RateVo2 rtnVo) {    
    ClientLink.RateVo2 vo = null;
    try {        
      // A null argument throws here, and the exception is logged with a null result. Each field
      // group below is copied only when every field in it is present.
      vo = getRate(rtnVo.getCoCode(), rtnVo.getRateCode());
      if (vo != null) {        
        // Apply rule checking to update the rates cache
        if (rtnVo.getStatus() != null) {
          // A new status also clears any warning time and stamps the time of the status change.
          vo.setStatus(rtnVo.getStatus());
          vo.setWarnTime(null);
          vo.setStatusUpdTime(new Date());
        }
        if (rtnVo.getService() != null) {
          vo.setService(rtnVo.getService());
        }
        // The three trade-enable flags change together or not at all, so a partial message cannot
        // leave them mixed.
        if (rtnVo.getEnableNewTrade() != null && rtnVo.getEnableClsTrade() != null
            && rtnVo.getEnableLckTrade() != null) {
              vo.setEnableNewTrade(rtnVo.getEnableNewTrade());
              vo.setEnableClsTrade(rtnVo.getEnableClsTrade());
              vo.setEnableLckTrade(rtnVo.getEnableLckTrade());
            }
        // The four MPR values are copied only when all four are present.
        if (rtnVo.getOrderLimitMpr() != null && rtnVo.getOrderHitAutoLotMpr() != null
            && rtnVo.getOrderFreezeMpr() != null && rtnVo.getOrderGapMpr() != null) {
              vo.setOrderLimitMpr(rtnVo.getOrderLimitMpr());
              vo.setOrderHitAutoLotMpr(rtnVo.getOrderHitAutoLotMpr());
              vo.setOrderFreezeMpr(rtnVo.getOrderFreezeMpr());
              vo.setOrderGapMpr(rtnVo.getOrderGapMpr());
            }
        if (rtnVo.getEnableStpBuy() != null && rtnVo.getEnableStpSell() != null) {
          vo.setEnableStpBuy(rtnVo.getEnableStpBuy());
          vo.setEnableStpSell(rtnVo.getEnableStpSell());
        }
      }     
    } catch(Exception e) {
      log.error(e,e);
    } finally {      
    }
    return vo;
  }

  /** Update market rates by quote mode msg */
  public ClientLink.RateVo2[] updateRatesFromQuoteModeMsg(QuoteModeMsg msg) {
    ClientLink.RateVo2[] rtnVo = null;
    try {
      // As in updateRatesFromStatusMsg, each array element is replaced by the cached rate, or by
      // null.
      rtnVo = msg.getRates();
      if (rtnVo != null) {
        for (int i=0; i<rtnVo.length; i++) {
          rtnVo[i] = applyQuoteMode(rtnVo[i]);
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return rtnVo;
  }

  /** Apply rate's quote mode */
  public ClientLink.RateVo2 applyQuoteMode(ClientLink.RateVo2 rtnVo) {
    ClientLink.RateVo2 vo = null;
    try {        
      vo = getRate(rtnVo.getCoCode(), rtnVo.getRateCode());
      if (vo != null) {
      	// The quote mode is copied even when it is null.
      	vo.setQuoteMode(rtnVo.getQuoteMode());
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {      
    }
    return vo;
  }

  /** Update market rates by full msg */
  public ClientLink.RateVo2[] updateRatesFromFullMsg(FullRateMsg msg) {
    ClientLink.RateVo2[] rtnVo = null;
    try {
      // As above, each array element is replaced by the cached rate, or by null.
      rtnVo = msg.getRates();
      if (rtnVo != null) {
        for (int i=0; i<rtnVo.length; i++) {
          rtnVo[i] = applyFullUpdate(rtnVo[i]);
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return rtnVo;
  }            

  /** Apply the full update of each rate to the rates cache and return the cached rates */
  public List<ClientLink.RateVo2> copyRates(List<ClientLink.RateVo2> rates) {
    // Returns the cached objects after the full update, not copies. A rate not in the cache gives
    // a null entry. A null list gives null.
    List<ClientLink.RateVo2> rtnVo = null;
    if (rates != null) {
      rtnVo = new ArrayList<ClientLink.RateVo2>();
      for (ClientLink.RateVo2 rale : rates) {
          rtnVo.add(applyFullUpdate(rale));
      }
    }
    return rtnVo;
  }
  
  /** Apply rate's full update to the rates cache */
  public ClientLink.RateVo2 applyFullUpdate(ClientLink.RateVo2 rtnVo) {    
    ClientLink.RateVo2 vo = null;
    try {        
      // Every field below is overwritten, nulls included. Bid, ask, status and high/low are not
      // touched.
      vo = getRate(rtnVo.getCoCode(), rtnVo.getRateCode());
      if (vo != null) {                        
        vo.setNvalDt(rtnVo.getNvalDt());

        vo.setNoRateTime(rtnVo.getNoRateTime());

        vo.setResumeMode(rtnVo.getResumeMode());
        vo.setResumeTime(rtnVo.getResumeTime());
        vo.setResumeCnt(rtnVo.getResumeCnt());

        vo.setInputVar(rtnVo.getInputVar());
        vo.setInputVar1(rtnVo.getInputVar1());

        vo.setSpreadVar(rtnVo.getSpreadVar());
        vo.setSpreadVar1(rtnVo.getSpreadVar1());

        vo.setDirectInputVar(rtnVo.getDirectInputVar());

        vo.setTraderInputVar(rtnVo.getTraderInputVar());
        vo.setTraderOrderUpperLmt(rtnVo.getTraderOrderUpperLmt());
        vo.setTraderOrderLowerLmt(rtnVo.getTraderOrderLowerLmt());
        vo.setTraderOrderIfdoneLmt(rtnVo.getTraderOrderIfdoneLmt());

        vo.setOrderLowerLmt(rtnVo.getOrderLowerLmt());
        vo.setOrderUpperLmt(rtnVo.getOrderUpperLmt());
        vo.setOrderIfdoneLmt(rtnVo.getOrderIfdoneLmt());

        vo.setOrderHitPceBuf(rtnVo.getOrderHitPceBuf());
        vo.setOrderHitComCnt(rtnVo.getOrderHitComCnt());
        vo.setOrderHitTimeout(rtnVo.getOrderHitTimeout());
        vo.setOrderHitAutoLot(rtnVo.getOrderHitAutoLot());
        vo.setOrderHitAutoLimitLot(rtnVo.getOrderHitAutoLimitLot());
        vo.setOrderHitAutoStopLot(rtnVo.getOrderHitAutoStopLot());

        vo.setOrderGapVar(rtnVo.getOrderGapVar());
        vo.setOrderFreezeVar(rtnVo.getOrderFreezeVar());

        vo.setOrderLimitMpr(rtnVo.getOrderLimitMpr());
        vo.setOrderHitAutoLotMpr(rtnVo.getOrderHitAutoLotMpr());
        vo.setOrderFreezeMpr(rtnVo.getOrderFreezeMpr());
        vo.setOrderGapMpr(rtnVo.getOrderGapMpr());

        // These close prices are what updateRatesForCo and updateRatesFromArray later apply as the
        // day-start bid and ask.
        vo.setClsBid(rtnVo.getClsBid());
        vo.setClsAsk(rtnVo.getClsAsk());

        vo.setMarginMode(rtnVo.getMarginMode());
      }     
    } catch(Exception e) {
      log.error(e,e);
    } finally {      
    }
    return vo;
  }
  
  /** Update the high/low bid/ask of the rate by the new bid/ask */
  private void updateHighLow(ClientLink.RateVo2 rtnVo, BigDecimal broadBid, BigDecimal broadAsk) {  
    try {      
      // Only widens the range, comparing as doubles. A null or zero stored value counts as unset
      // and is replaced. Example: high bid 1.250 and new bid 1.260 set the high to 1.260 and raise
      // the flag; a low bid of 1.200 stays.
      if (rtnVo.getHighBid()==null || rtnVo.getHighBid().doubleValue()==0 ||
          broadBid.doubleValue() > rtnVo.getHighBid().doubleValue())     { 
                rtnVo.setHighBid(broadBid); 
                rtnVo.setIsHighRateUpdated(true);
              }

      if (rtnVo.getHighAsk()==null || rtnVo.getHighAsk().doubleValue()==0 ||
          broadAsk.doubleValue() > rtnVo.getHighAsk().doubleValue()) { 
                rtnVo.setHighAsk(broadAsk); 
                rtnVo.setIsHighRateUpdated(true);
              }

      if (rtnVo.getLowBid()==null || rtnVo.getLowBid().doubleValue()==0 || 
          broadBid.doubleValue() < rtnVo.getLowBid().doubleValue())      {
              rtnVo.setLowBid(broadBid); 
              rtnVo.setIsLowRateUpdated(true);
            }

      if (rtnVo.getLowAsk()==null || rtnVo.getLowAsk().doubleValue()==0 || 
          broadAsk.doubleValue() < rtnVo.getLowAsk().doubleValue())      { 
                rtnVo.setLowAsk(broadAsk); 
                rtnVo.setIsLowRateUpdated(true);
              }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }             

  }

  /** Check the spread var & update flags of VO */
  private void updateSpreadFlags(ClientLink.RateVo2 rtnVo, BigDecimal broadBid, BigDecimal broadAsk) {  
    boolean isSpreadVarChn = false;
    boolean isSpreadVar1Chn = false;
    try {
      // ********************************************************
      // Check the spead var to determine update the flag or not
      // ********************************************************
      if(2 != rtnVo.getSpdMode().shortValue()) {
        // Without a cached bid and ask, or with no positive threshold, both flags end up false.
        if (rtnVo.getBid() != null && rtnVo.getAsk() != null &&
            ((rtnVo.getSpreadVar() != null && rtnVo.getSpreadVar().intValue() > 0) ||
                (rtnVo.getSpreadVar1() != null && rtnVo.getSpreadVar1().intValue() > 0))) {
                  BigDecimal dist = (broadAsk.subtract(broadBid)).abs();
                  // The spread in points is |ask − bid| × 10^dps. With dps 3, 1.230/1.236 gives 6,
                  // and intValue drops any fraction. With spreadVar1 = 5, only the spread-var-1
                  // flag is set.
                  dist = dist.movePointRight(rtnVo.getDps().intValue());
                  if (rtnVo.getSpreadVar1() != null && 
                      rtnVo.getSpreadVar1().intValue() > 0 &&
                      dist.intValue() > rtnVo.getSpreadVar1().intValue() &&
                      !isSpreadVarChn) {
                        isSpreadVar1Chn = true;
                      }
                  // Tested only when the spread-var-1 flag did not fire, so at most one of the two
                  // flags is true.
                  if (rtnVo.getSpreadVar() != null && 
                      rtnVo.getSpreadVar().intValue() > 0 &&
                      !isSpreadVar1Chn &&
                      dist.intValue() > rtnVo.getSpreadVar().intValue()) {
                        isSpreadVarChn = true;
                      }
                }
        rtnVo.setIsSpreadVar(isSpreadVarChn);
        rtnVo.setIsSpreadVar1(isSpreadVar1Chn);        
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }             
  }

  /** Check the input var & update flags of VO */
  private void updateInputFlags(ClientLink.RateVo2 rtnVo, BigDecimal broadBid, BigDecimal broadAsk) {  

    boolean isInputVarChn = false;
    boolean isInputVar1Chn = false;
    try {
      // ********************************************************
      // Check the input var to determine update the flag or not
      // ********************************************************

      if (rtnVo.getBid() != null && rtnVo.getAsk() != null &&
          ((rtnVo.getInputVar() != null && rtnVo.getInputVar().intValue() > 0) ||
              (rtnVo.getInputVar1() != null && rtnVo.getInputVar1().intValue() > 0))) {
            // Measures how far the new bid and ask moved from the cached ones, in points. With dps
            // 2, a bid moving from 110.25 to 110.40 is 15. With inputVar1 = 10, the input-var-1
            // flag is set.
            BigDecimal bidDist = (rtnVo.getBid().subtract(broadBid)).abs();
            bidDist = bidDist.movePointRight(rtnVo.getDps().intValue());
            BigDecimal askDist = (rtnVo.getAsk().subtract(broadAsk)).abs();
            askDist = askDist.movePointRight(rtnVo.getDps().intValue());
            if (rtnVo.getInputVar1() != null && 
                rtnVo.getInputVar1().intValue() > 0 &&
                (bidDist.intValue() > rtnVo.getInputVar1().intValue() || 
                    askDist.intValue() > rtnVo.getInputVar1().intValue()) &&
                !isInputVarChn) {
                  isInputVar1Chn = true;
                }
            // Either side exceeding the threshold is enough. inputVar is tested only when
            // inputVar1 did not fire, so at most one flag is set.
            if (rtnVo.getInputVar() != null && 
                rtnVo.getInputVar().intValue() > 0 &&
                !isInputVar1Chn &&
                (bidDist.intValue() > rtnVo.getInputVar().intValue() || 
                    askDist.intValue() > rtnVo.getInputVar().intValue())) {
                  isInputVarChn = true;
                }
          }
      // Both flags are written on every call, so they are cleared when no threshold is set or the
      // cached prices are missing.
      rtnVo.setIsInputVar(isInputVarChn);
      rtnVo.setIsInputVar1(isInputVar1Chn);
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }             
  }

  /** Return true if the bid & ask equal the last received ones of the rate */
  private boolean isSameBidAsk(String coCode, String rateCode, BigDecimal bid, BigDecimal ask, Date ladt) {
    boolean rtnVo = false;
    // The key is company and rate code joined by "-". With nothing recorded, as for the first
    // accepted quote, the result is false. compareTo ignores scale, so 1.20 equals 1.2.
    ClientLink.RateVo2 pendingRW = (ClientLink.RateVo2)ratesByPair.get(coCode + "-" + rateCode);      
    if (pendingRW != null) {
      if ((pendingRW.getBid().compareTo(bid) == 0) && 
          (pendingRW.getAsk().compareTo(ask) == 0)) {              
        rtnVo = true;        		
      }
    }
    return rtnVo;
  }

  /** Keep the last received bid & ask by rate key to drop duplicates */
  private void putPendingRate(String coCode, String rateCode, BigDecimal bid, BigDecimal ask, Date ladt) {
    ClientLink.RateVo2 pendingRW = (ClientLink.RateVo2)ratesByPair.get(coCode + "-" + rateCode);
    if(pendingRW == null){
      // A separate object keyed by pair, kept apart from the cached rate so it holds the raw
      // incoming prices.
      pendingRW = new ClientLink.RateVo2();
      pendingRW.setCoCode(coCode);
      pendingRW.setRateCode(rateCode);
      pendingRW.setBid(bid);
      pendingRW.setAsk(ask);
      pendingRW.setLastUdt(ladt);              
      ratesByPair.put(pendingRW.getCoCode() + "-" + pendingRW.getRateCode(), pendingRW);      
    } else {
      pendingRW.setBid(bid);
      pendingRW.setAsk(ask);
      pendingRW.setLastUdt(ladt);
    }  
  }

  public ClientLink.RateVo2 getRateCopy(String coCode, String rateCode) {
    // Returns a new object built from the cached rate, or null when there is none.
    return copyRate(getRate(coCode, rateCode));
  }

  /** Get the copy rate vo by the rate vo */
  public ClientLink.RateVo2 copyRate(ClientLink.RateVo2 rtnVo) {
    ClientLink.RateVo2 rateVo = null;
    if (rtnVo != null) {
      // Status, service, holiday, quote mode, warning time and the trade and stop enable flags are
      // not set on the copy.
      rateVo = new ClientLink.RateVo2();
      rateVo.setCoCode(rtnVo.getCoCode());
      rateVo.setRateCode(rtnVo.getRateCode());
      rateVo.setBid(rtnVo.getBid());
      rateVo.setAsk(rtnVo.getAsk());
      rateVo.setHighBid(rtnVo.getHighBid());
      rateVo.setHighAsk(rtnVo.getHighAsk());
      rateVo.setLowBid(rtnVo.getLowBid());
      rateVo.setLowAsk(rtnVo.getLowAsk());
      rateVo.setClsBid(rtnVo.getClsBid());
      rateVo.setClsAsk(rtnVo.getClsAsk());
      rateVo.setLastBid(rtnVo.getLastBid());
      rateVo.setLastAsk(rtnVo.getLastAsk());
      rateVo.setSrcBid(rtnVo.getSrcBid());
      rateVo.setSrcAsk(rtnVo.getSrcAsk());
      rateVo.setDps(rtnVo.getDps());
      rateVo.setSpdMode(rtnVo.getSpdMode());
      rateVo.setValDt(rtnVo.getValDt());
      rateVo.setNvalDt(rtnVo.getNvalDt());
      rateVo.setNoRateTime(rtnVo.getNoRateTime());
      rateVo.setResumeMode(rtnVo.getResumeMode());
      rateVo.setResumeTime(rtnVo.getResumeTime());
      rateVo.setResumeCnt(rtnVo.getResumeCnt());
      rateVo.setInputVar(rtnVo.getInputVar());
      rateVo.setInputVar1(rtnVo.getInputVar1());
      rateVo.setSpreadVar(rtnVo.getSpreadVar());
      rateVo.setSpreadVar1(rtnVo.getSpreadVar1());

      rateVo.setOrderHitPceBuf(rtnVo.getOrderHitPceBuf());
      rateVo.setOrderHitComCnt(rtnVo.getOrderHitComCnt());		
      rateVo.setOrderHitTimeout(rtnVo.getOrderHitTimeout());
      rateVo.setOrderHitAutoLot(rtnVo.getOrderHitAutoLot());
      rateVo.setOrderHitAutoLimitLot(rtnVo.getOrderHitAutoLimitLot());		
      rateVo.setOrderHitAutoStopLot(rtnVo.getOrderHitAutoStopLot());
      rateVo.setOrderGapVar(rtnVo.getOrderGapVar());
      rateVo.setOrderLowerLmt(rtnVo.getOrderLowerLmt());
      rateVo.setOrderUpperLmt(rtnVo.getOrderUpperLmt());
      rateVo.setOrderIfdoneLmt(rtnVo.getOrderIfdoneLmt());
      
      rateVo.setTraderOrderLowerLmt(rtnVo.getTraderOrderLowerLmt());
      rateVo.setTraderOrderUpperLmt(rtnVo.getTraderOrderUpperLmt());
      rateVo.setTraderOrderIfdoneLmt(rtnVo.getTraderOrderIfdoneLmt());

      rateVo.setOrderLimitMpr(rtnVo.getOrderLimitMpr());
      rateVo.setOrderHitAutoLotMpr(rtnVo.getOrderHitAutoLotMpr());
      rateVo.setOrderFreezeMpr(rtnVo.getOrderFreezeMpr());
      rateVo.setOrderGapMpr(rtnVo.getOrderGapMpr());

      rateVo.setSpdGrp(rtnVo.getSpdGrp());

      rateVo.setLastDigitRound(rtnVo.getLastDigitRound());

      rateVo.setTraderInputVar(rtnVo.getTraderInputVar());

      rateVo.setDirectInputVar(rtnVo.getDirectInputVar()); 
      rateVo.setDirectInputMfp(rtnVo.getDirectInputMfp());        

      rateVo.setMarginMode(rtnVo.getMarginMode());

      rateVo.setLastUdt(rtnVo.getLastUdt());
      rateVo.setLastUdtUsr(rtnVo.getLastUdtUsr());
    }      
    return rateVo;
  }

  /** Get the string represent market rate */
  @Override
  public String toString() {
    StringBuffer strBuf = new StringBuffer();
    // Joins formatRates output for every company in HashMap order.
    Iterator it = ratesByCo.keySet().iterator();
    while(it != null && it.hasNext()) {
      String coCode = (String)it.next();       
      strBuf.append(formatRates(coCode));
    }
    return strBuf.toString();
  }

  /** Format the company market rate */
  public String formatRates(String coCode) {
    StringBuffer strBuf = null;
    try {
      strBuf = new StringBuffer();
      strBuf.append("*****************************************************************************\n");
      strBuf.append("* Rate of Company[" + coCode + "]                                    \n");
      strBuf.append("*****************************************************************************\n");
      strBuf.append("RATE      |BID     |ASK     |HB      |HA      |LB      |LA      |STATUS  |LT_UDT\n");
      strBuf.append("----------------------------------------------------------------------------------\n");

      HashMap cache = (HashMap)ratesByCo.get(coCode);
      if (cache != null) {
        String[] rateCode = (String[])cache.keySet().toArray(new String[0]);
        if (rateCode != null) {
          // Rate codes are sorted so the rows come out in a stable order.
          Arrays.sort(rateCode);
          for (int i=0; i<rateCode.length; i++) {          
            ClientLink.RateVo2 rateVo = getRate(coCode, rateCode[i]);
            if (rateVo != null) {            
              // Padding and then cutting gives fixed widths: 10 characters for the code and 8 for
              // each price. A longer value is cut, so 123.45678 shows as 123.4567, and a null
              // prints as "null".
              strBuf.append((rateVo.getRateCode() + "          ").substring(0, 10));
              strBuf.append("|");
              strBuf.append((rateVo.getBid() + "        ").substring(0, 8));          //bid  
              strBuf.append("|");
              strBuf.append((rateVo.getAsk() + "        ").substring(0, 8));          //ask
              strBuf.append("|");
              strBuf.append((rateVo.getHighBid() + "        ").substring(0, 8));      //highBid
              strBuf.append("|");
              strBuf.append((rateVo.getHighAsk() + "        ").substring(0, 8));      //highAsk
              strBuf.append("|");
              strBuf.append((rateVo.getLowBid() + "        ").substring(0, 8));      //lowBid
              strBuf.append("|");
              strBuf.append((rateVo.getLowAsk() + "        ").substring(0, 8));      //lowAsk                                                                                                                                      
              strBuf.append("|");
              // A null service or holiday throws here. The exception is logged, and the text built
              // so far is returned without the rest of the rows.
              strBuf.append(rateVo.getStatus() + "," 
                  + (rateVo.getService().booleanValue() ? "1" : "0") + ","
                  + (rateVo.getHoliday().booleanValue() ? "1" : "0") + ","
                  + rateVo.getQuoteMode() + " "); //status
              strBuf.append("|");
              strBuf.append(DateFormatUtil.format(rateVo.getLastUdt(), "HH:mm:ss"));
              strBuf.append("\n");
            }
          }
        }
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return strBuf.toString();
  }

  public void putDayendList(List dayendList) {
    // A null list is ignored. An element of the wrong type throws ClassCastException to the
    // caller.
    if (dayendList != null) {
      for (int i=0; i<dayendList.size(); i++) {
        RateDayendVo vo = (RateDayendVo)dayendList.get(i);
        putDayend(vo);
      }
    }
  }

  public void putDayend(RateDayendVo vo) {
    try {
      if (vo != null) {
        // Appends without checking for an existing entry. After a repeated put, getDayend still
        // returns the first entry.
        List list = (List)dayendsByDate.get(vo.getTradeDt());
        if(list == null){
          list = new ArrayList();
          dayendsByDate.put(vo.getTradeDt(), list);
        }
        list.add(vo);        
      }
    } catch(Exception e) {
      log.error(e,e);
    }
  }

  public RateDayendVo getDayend(String coCode, String rateCode, String tradeDt) {   
    RateDayendVo vo = null;
    if(coCode != null && rateCode != null && tradeDt != null) {
      // Searches the date's list in order and returns the first entry whose company and rate code
      // both match. Any null argument gives null.
      List list = (List)dayendsByDate.get(tradeDt);
      if (list != null) {
        Iterator it = list.iterator();
        while (it != null && it.hasNext()) {
          RateDayendVo rtnVo = (RateDayendVo)it.next();
          if (coCode.equals(rtnVo.getCoCode()) && rateCode.equals(rtnVo.getRateCode())) {
            vo = rtnVo;
            break;
          }
        }
      }
    }
    return vo;
  }


  public RateDayendVo[] getAllDayends() {
    RateDayendVo[] arrayVo = null;
    try{
      List list = new ArrayList();
      // Scans every date. The order follows the HashMap.
      Iterator it = dayendsByDate.values().iterator();
      while(it != null && it.hasNext()){
        List dayends = (List) it.next();
        if (dayends != null && dayends.size()>0) {
          list.addAll(dayends);
        }   
      }
      arrayVo = (RateDayendVo[])list.toArray(new RateDayendVo[0]);
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return arrayVo;
  }

  public RateDayendVo[] getDayendsByCo(String coCode) {    
    RateDayendVo[] arrayVo = null;
    try{
      if (coCode != null) {
        List list = new ArrayList();
        // Scans every date's list for the company. An unknown company gives an empty array; a null
        // code gives null.
        Iterator it = dayendsByDate.values().iterator();
        while(it != null && it.hasNext()){
          List dayends = (List) it.next();
          if (dayends != null && dayends.size()>0) {
            Iterator itr = dayends.iterator();
            while (itr != null && itr.hasNext()) {
              RateDayendVo vo = (RateDayendVo)itr.next();
              if (coCode.equals(vo.getCoCode())) {
                list.add(vo);
              }
            }
          }
        }
        arrayVo = (RateDayendVo[])list.toArray(new RateDayendVo[0]);
      }
    } catch(Exception e) {
      log.error(e,e);
    } finally {
    }
    return arrayVo;
  }  

  public RateDayendVo[] getDayendsByDate(String tradeDt) {
    RateDayendVo[] arrayVo = null;
    if(tradeDt != null){
      // An unknown date or null gives null. Otherwise the result is a new array built from the
      // list.
      List list = ((List)dayendsByDate.get(tradeDt));
      if(list != null){
        arrayVo = (RateDayendVo[])list.toArray(new RateDayendVo[0]);
      }
    }
    return arrayVo;   
  }
  
  public boolean hasDayendDate(String tradeDt){
    // True once any day-end for that date has been put, until clearDayends.
    return dayendsByDate.containsKey(tradeDt);
  }

  /** Clear all the dayend cache */
  public void clearDayends() {
    dayendsByDate.clear();
  }

  /** Apply the update of each dayend to the dayends cache and return the cached dayends */
  public List<RateDayendVo> copyDayends(List<RateDayendVo> dayends) {
    // Returns the cached day-ends after each update, not copies, with null for entries not in the
    // cache.
    List<RateDayendVo> rtnVo = null;
    if (dayends != null) {
      rtnVo = new ArrayList<RateDayendVo>();
      for (RateDayendVo dayend : dayends) {
          rtnVo.add(applyDayendUpdate(dayend));
      }
    }
    return rtnVo;
  }
  
  /** Apply dayend's full update to the dayends cache */
  public RateDayendVo applyDayendUpdate(RateDayendVo rtnVo) {    
    RateDayendVo vo = null;
    try {        
      // Copies the value dates, close prices and update info. Status and the active flag are left
      // alone. A null argument is logged, and null is returned.
      vo = getDayend(rtnVo.getCoCode(), rtnVo.getRateCode(), rtnVo.getTradeDt());
      if (vo != null) {        
        vo.setValDt(rtnVo.getValDt());
        vo.setNvalDt(rtnVo.getNvalDt());
        vo.setClsBid(rtnVo.getClsBid());
        vo.setClsAsk(rtnVo.getClsAsk());
        vo.setLastUdt(rtnVo.getLastUdt());
        vo.setLastUdtUsr(rtnVo.getLastUdtUsr());
      }     
    } catch(Exception e) {
      log.error(e,e);
    } finally {      
    }
    return vo;
  }

  public RateDayendVo getDayendCopy(String coCode, String rateCode, String tradeDt) {
    return copyDayend(getDayend(coCode, rateCode, tradeDt));
  }

  /** Get the copy dayend vo by the dayend vo */
  public RateDayendVo copyDayend(RateDayendVo rtnVo) {
    RateDayendVo dayendVo = null;
    if (rtnVo != null) {
      // Builds a new RateDayendVo and sets each field from the source, including status and the
      // active flag.
      dayendVo = new RateDayendVo();
      dayendVo.setCoCode(rtnVo.getCoCode());
      dayendVo.setRateCode(rtnVo.getRateCode());
      dayendVo.setTradeDt(rtnVo.getTradeDt());
      dayendVo.setValDt(rtnVo.getValDt());
      dayendVo.setNvalDt(rtnVo.getNvalDt());
      dayendVo.setClsBid(rtnVo.getClsBid());
      dayendVo.setClsAsk(rtnVo.getClsAsk());
      dayendVo.setIsActive(rtnVo.getIsActive());
      dayendVo.setStatus(rtnVo.getStatus());
      dayendVo.setLastUdt(rtnVo.getLastUdt());
      dayendVo.setLastUdtUsr(rtnVo.getLastUdtUsr());
    }      
    return dayendVo;
  }
}
