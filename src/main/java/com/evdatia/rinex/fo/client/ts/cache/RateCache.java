/*
 * Holds the latest rate for each rate code, merges incoming updates into the cached record,
 * applies the session client's spread, and passes the result on to rate, margin-mode and time
 * listeners. The single instance registers with ClientSession when it is built. It reads
 * ClientCache and SpreadCache to pick spreads and to decide which rates a client may see or trade.
 * update is the entry point: a rate enters only as ADD with a non-zero spread group, and each
 * later update changes that first cached RateVo in place. refreshStaleRates marks rates cold once
 * their last update is too old, and connection statuses either clear the cache or replay every
 * cached rate.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.listener.ClientUpdateListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.connection.RateFilterType;
import com.evdatia.rinex.fo.client.ts.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.listener.MarginListener;
import com.evdatia.rinex.fo.client.ts.listener.RateClientListener;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.listener.RateSource;
import com.evdatia.rinex.fo.client.ts.listener.RateStatusListener;
import com.evdatia.rinex.fo.client.ts.listener.TimeListener;
import com.evdatia.rinex.fo.client.ts.util.rate.BankNameResolver;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;

public class RateCache implements ConnectionListener, ClientListener, RateSource, RateClientListener, RateStatusListener {
    private final transient Log log = LogFactory.getLog(RateCache.class);
    
    /**
     * Built eagerly; its constructor registers with ClientSession, and the field initializers
     * fetch the SpreadCache and ClientCache singletons, so those must be obtainable when this
     * class loads.
     */
    private static final RateCache INSTANCE = new RateCache();
    
    /**
     * Keyed by rate code; the stored RateVo is the one passed with the first ADD and is changed in
     * place afterwards, so callers of getRate see later updates.
     */
    private final Map<String, RateVo> rates = new HashMap<String, RateVo>();
    
    /**
     * Latest last-update time seen across notified rates; it only ever moves forward.
     */
    private Date lastUpdate;
    
    /**
     * Copy-on-write lists let the notification loops run without locking while listeners are added
     * or removed.
     */
    private final List<RateListener> rateListeners = new CopyOnWriteArrayList<RateListener>();
    
    private final List<MarginListener> marginListeners = new CopyOnWriteArrayList<MarginListener>();
    
    private final List<TimeListener> timeListeners = new CopyOnWriteArrayList<TimeListener>();
    
    private final ClientSession session = ClientSession.getInstance();
    
    private final SpreadCache spreadProvider = SpreadCache.getInstance();
    
    private final ClientCache clientCache = ClientCache.getInstance();
    
    /**
     * Age in milliseconds after which refreshStaleRates marks a rate cold.
     */
    public static final int STALE_THRESHOLD_MS = 2000;
    
    private RateCache() {
        this.session.addClientListener(this);
    }
    
    public static RateCache getInstance() {
        return INSTANCE;
    }
    
    /* Always update tables from here in case we need to perform
     * any additional processing.
     */
    public synchronized void update(RateVo rate, String action) {
        if (rate != null) {
            RateVo existingRate = this.rates.get(rate.getRateCode());
            if (existingRate == null) {
                /* If no existing rate is in the table, add new rate, as long as we have the 
                   appropriate spread group*/
                if ("ADD".equals(action)) {
                    Short spdGrp = rate.getSpdGrp();
                    if (spdGrp != null && spdGrp.shortValue() != 0) {
                        log.debug(action + " -> " + rate);
                        this.rates.put(rate.getRateCode(), rate);
                        this.notifyRateListeners(rate, action);
                    } else {
                        log.info("IGNORED: " + rate);
                    }
                }
            } else {
                // An update with a last-update time is handled as a price tick; one without is a
                // status or settings change handled in the else branch below.
                Date lastUdt = existingRate.getLastUdt();
                Date newLastUdt = rate.getLastUdt();
                if (newLastUdt != null) {
                    // Change is the new bid minus the cached bid, computed before the bid is
                    // overwritten. Example: cached 1.2000 and new 1.2005 give 0.0005.
                    existingRate.setChange(rate.getBid().subtract(existingRate.getBid()));
                    // Difference in milliseconds between the new and cached times; a cached rate
                    // without a time counts from the epoch, so any positive new time passes.
                    long secondDiff = newLastUdt.getTime() - (lastUdt != null ? lastUdt.getTime() : 0L);
                    // Round the values to the rate's decimal places before storing.
                    if (this.session.isRoundingRequired()) {
                        // dps is the scale passed to roundToScale. Example: dps 4 and bid 1.23451
                        // give 1.2346.
                        Short dps = existingRate.getDps();
                        // Accept the new update as long as there were valid Bid/Ask values and the
                        // updated time is later than the last updated time.
                        if (rate.getBid().doubleValue() > 0 
                                && rate.getAsk().doubleValue() > 0 
                                && secondDiff > 0) {
                            existingRate.setBid(this.roundToScale(rate.getBid(), dps));
                            existingRate.setAsk(this.roundToScale(rate.getAsk(), dps));
                            existingRate.setLastUdt(rate.getLastUdt());
                            existingRate.setCold(false);
                        }
                        
                        // High and low values are taken apart from bid and ask and only when
                        // positive, so a zero or negative field keeps the cached value; they are
                        // applied even when the bid and ask were not taken.
                        if (rate.getHighBid().doubleValue() > 0) {
                            existingRate.setHighBid(this.roundToScale(rate.getHighBid(), dps));
                        }
                        if (rate.getHighAsk().doubleValue() > 0) {
                            existingRate.setHighAsk(this.roundToScale(rate.getHighAsk(), dps));
                        }
                        if (rate.getLowBid().doubleValue() > 0) {
                            existingRate.setLowBid(this.roundToScale(rate.getLowBid(), dps));
                        }
                        if (rate.getLowAsk().doubleValue() > 0) {
                            existingRate.setLowAsk(this.roundToScale(rate.getLowAsk(), dps));
                        }
                    } else {
                        // Without rounding, a tick with the same time as the cached one is also
                        // accepted (difference zero), while the rounding branch above needs a
                        // strictly later time.
                        if (rate.getBid().doubleValue() > 0 
                                && rate.getAsk().doubleValue() > 0
                                && secondDiff >= 0) {
                            existingRate.setBid(rate.getBid());
                            existingRate.setAsk(rate.getAsk());
                            existingRate.setLastUdt(rate.getLastUdt());
                            existingRate.setCold(false);
                        }
                        
                        if (rate.getHighBid().doubleValue() > 0) {
                            existingRate.setHighBid(rate.getHighBid());
                        }
                        if (rate.getHighAsk().doubleValue() > 0) {
                            existingRate.setHighAsk(rate.getHighAsk());
                        }
                        if (rate.getLowBid().doubleValue() > 0) {
                            existingRate.setLowBid(rate.getLowBid());
                        }
                        if (rate.getLowAsk().doubleValue() > 0) {
                            existingRate.setLowAsk(rate.getLowAsk());
                        }
                    }
                    
                    // The spread is applied to the merged record after every tick, whether or not
                    // its bid and ask changed.
                    this.applySpread(existingRate);
                    
                    // Listeners get the cached object itself, not a copy.
                    this.notifyRateListeners(existingRate, action);
                } else {
                    // Without a last-update time, each non-null field is copied on its own: status
                    // and cold changes notify rate listeners, a margin mode notifies margin
                    // listeners, and the order limits are copied without notice.
                    if (rate.getStatus() != null) {
                        existingRate.setStatus(rate.getStatus());
                        this.notifyRateListeners(existingRate, action);
                    }
                    
                    if (rate.getMarginMode() != null) {
                        existingRate.setMarginMode(rate.getMarginMode());
                        log.debug("Margin Mode changed to: " + existingRate.getMarginMode());
                        this.notifyMarginListeners(existingRate);
                    }
                    
                    if (rate.getOrderLowerLmt() != null)
                        existingRate.setOrderLowerLmt(rate.getOrderLowerLmt());
                    
                    if (rate.getOrderUpperLmt() != null)
                        existingRate.setOrderUpperLmt(rate.getOrderUpperLmt());
                    
                    if (rate.getOrderIfdoneLmt() != null)
                        existingRate.setOrderIfdoneLmt(rate.getOrderIfdoneLmt());
                    
                    // BankNameResolver decides whether the update carries an order limit and
                    // copies it across.
                    if (BankNameResolver.getOrderLimitMpr(rate) != null) {
                        log.debug("Order Limit Mpr changed to :" + BankNameResolver.getOrderLimitMpr(rate));
                        BankNameResolver.copyOrderLimitMpr(existingRate, rate);
                    }
                    
                    // An update can only set cold here; cold is cleared again by the next accepted
                    // tick.
                    if (rate.isCold()) {
                        existingRate.setCold(true);
                        this.notifyRateListeners(existingRate, action);
                    }
                    
                }
            }
        } else if ("REMOVE_ALL".equals(action)) {
            // Listeners receive a null rate with REMOVE_ALL.
            this.rates.clear();
            this.notifyRateListeners(null ,"REMOVE_ALL");
        }
    }
    
    // Marks rates that have not been updated within the threshold as cold.
    public synchronized void refreshStaleRates() {
        Set<String> keys = this.rates.keySet();
        for (Iterator<String> i = keys.iterator(); i.hasNext();) {
            String rateCode = i.next();
            RateVo rate = this.rates.get(rateCode);
            if (rate != null && !rate.isCold()) {
                if (rate.getLastUdt() != null) {
                    // Example: with lastUdt at 1000 ms and the clock at 3001 ms, the age is 2001
                    // ms, above the 2000 threshold, so the rate turns cold. A rate with no time at
                    // all turns cold at once.
                    if (System.currentTimeMillis() - rate.getLastUdt().getTime() > STALE_THRESHOLD_MS) {
                        // A bare RateVo carrying only the code and the cold flag goes through
                        // update, so the change is handled and announced like any other update.
                        RateVo coldRateVo = new RateVo();
                        coldRateVo.setRateCode(rateCode);
                        coldRateVo.setCold(true);
                        this.update(coldRateVo, "UPDATE");
                    }
                } else {
                    RateVo coldRateVo = new RateVo();
                    coldRateVo.setRateCode(rateCode);
                    coldRateVo.setCold(true);
                    this.update(coldRateVo, "UPDATE");
                }
            }
        }
    }
    
    @Override
    public void addRateListener(RateListener listener) {
        // Null and already registered listeners are ignored.
        if (listener != null && !this.rateListeners.contains(listener)) {
            this.rateListeners.add(listener);
        }
    }

    @Override
    public void removeRateListener(RateListener listener) {
        this.rateListeners.remove(listener);
    }
    
    /**
     * Notifies rate listeners of a rate event. Apart from a clear event, only rates
     * visible to the client are passed on.
     */
    @Override
    public void notifyRateListeners(RateVo rate, String action) {
        // REMOVE_ALL skips the visibility check; every other event reaches listeners only if
        // isVisibleToClient accepts the rate.
        if ("REMOVE_ALL".equals(action)) {
            //notify listeners regarding the clear event
            for (RateListener listener : this.rateListeners) {
                listener.onRateUpdate(rate, action);
            }
        } else {
            if (this.isVisibleToClient(rate)) {
                for (RateListener listener : this.rateListeners) {
                    listener.onRateUpdate(rate, action);
                }
            }
        }
        // Time listeners are updated even when the rate was not visible to the client.
        if (rate != null) {
            this.updateLastUpdate(rate.getLastUdt());
        }
    }
    
    @Override
    public void addTimeListener(TimeListener listener) {
        // A new time listener at once gets the current last-update time, which is null before any
        // timed rate has been seen.
        this.timeListeners.add(listener);
        listener.onTimeUpdate(this.lastUpdate);
    }
    
    @Override
    public void removeTimeListener(TimeListener listener) {
        this.timeListeners.remove(listener);
    }
    
    /**
     * Copies the date, so later changes to the rate's Date do not move lastUpdate; an earlier or
     * equal time is ignored. Once any time is known, time listeners are notified on every call,
     * even when nothing changed.
     */
    private void updateLastUpdate(Date lastUdt) {
        if (lastUdt != null) {
            if (this.lastUpdate != null) {
                if (this.lastUpdate.before(lastUdt)) {
                    this.lastUpdate = new Date(lastUdt.getTime());
                }
            } else {
                this.lastUpdate = new Date(lastUdt.getTime());
            }
        }
        if (this.lastUpdate != null) {
            this.notifyTimeListeners(this.lastUpdate);
        }
    }
    
    @Override
    public void notifyTimeListeners(Date lastUpdate) {
        for (TimeListener listener : this.timeListeners) {
            // Each listener gets its own copy of the date.
            listener.onTimeUpdate(new Date(lastUpdate.getTime()));
        }
    }
    
    @Override
    public void addMarginListener(MarginListener listener) {
        if (listener != null && !this.marginListeners.contains(listener)) {
            this.marginListeners.add(listener);
        }
    }

    @Override
    public void removeMarginListener(MarginListener listener) {
        this.marginListeners.remove(listener);
    }
    
    @Override
    public void notifyMarginListeners(RateVo rate) {
        // Margin changes for rates the client cannot see are dropped.
        if (this.isVisibleToClient(rate)) {
            for (MarginListener listener : this.marginListeners) {
                listener.onMarginModeChange(rate);
            }
        }
    }

    /**
     * Returns the live cached record, or null for an unknown code.
     */
    public RateVo getRate(String rateCode) {
        return this.rates.get(rateCode);
    }
    
    public synchronized List<RateVo> getAllRates() {
        return this.getRates(RateFilterType.ALL);
    }
    
    /**
     * TRADEABLE keeps only the rates matchesClient accepts. The list is new and sorted by RateVo's
     * natural order, but its elements are the cached records themselves.
     */
    public synchronized List<RateVo> getRates(RateFilterType filter) {
        List<RateVo> rates = new ArrayList<RateVo>();
        Set<String> rateCodes = this.rates.keySet();
        Iterator<String> it = rateCodes.iterator();
        while (it.hasNext()) {
            String rateCode = it.next();
            RateVo vo = this.rates.get(rateCode);
            switch (filter) {
            case ALL:
                rates.add(vo);
                break;
            case TRADEABLE:
                if (this.matchesClient(vo)) {
                    rates.add(vo);
                }
                break;
            }
        }
        Collections.sort(rates);
        return rates;
    }
    
    @Override
    public void onConnectionStatus(ConnectionVo connection) {
        // Five status codes clear the cache; status 157 instead replays every cached rate through
        // update and then clears that status on the connection.
        if (connection.getStatus(15) || connection.getStatus(46) 
                || connection.getStatus(56) || connection.getStatus(8) 
                || connection.getStatus(146)) {
            this.update(null, "REMOVE_ALL");
        } else if (connection.getStatus(157)) {
            // Re-apply every cached rate, then clear the status.
            synchronized (this) {
                for (RateVo rateVo : this.rates.values()) {
                    // Each rate is merged with itself. For a rate with a time, the bid change and
                    // the time difference are both zero, so with rounding on the bid and ask are
                    // not rewritten; the spread is applied again before listeners are notified.
                    this.update(rateVo, "UPDATE");
                }
            }
            connection.clearStatus(157);
        }
    }
    
    /**
     *  Applies the spread of the relevant client to the rate.
     */
    private synchronized void applySpread(RateVo rateVo) {
        // User type "A" uses the client selected in the session and falls back to the default
        // spread when none is selected. Any other user type looks up the session's client code in
        // ClientCache, and when that client is not cached it logs an error and leaves the rate as
        // it is.
        String userType = this.session.getUserType();
        
        if ("A".equals(userType)) {
            ClientVo clientVo = this.session.getSelectedClient();
            if (clientVo != null) {
                RateFilter.applySpread(rateVo, this.spreadProvider.getSpread(clientVo.getSpdCode(), rateVo.getSpdGrp()), clientVo);
            } else {
                RateFilter.applyDefaultSpread(rateVo);
            }
        } else {
            String cltCode = this.session.getCltCode();
            ClientVo clientVo = this.clientCache.getClient(cltCode);
            if (clientVo != null) {
                RateFilter.applySpread(rateVo, this.spreadProvider.getSpread(clientVo.getSpdCode(), rateVo.getSpdGrp()), clientVo);
            } else {
                log.error("Cannot retrieve client [" + cltCode + "] from client storage.");
            }
        }
        
    }
    
    /**
     * Example: value 1.23401 with dps 3 gives 1.235, since ROUND_UP moves any dropped non-zero
     * digit away from zero.
     */
    private BigDecimal roundToScale(BigDecimal value, Short dps) {
        value = value.setScale(dps, BigDecimal.ROUND_UP);
        return value;
    }
    
    /**
     * For user type "C" the rate must be tradeable for the session's client; otherwise it must be
     * tradeable for at least one cached client, so an empty ClientCache makes every rate
     * untradeable.
     */
    private boolean matchesClient(RateVo rate) {
        boolean isTradeMatched = false;
        String userType = this.session.getUserType();
        
        if ("C".equals(userType)) {
            String cltCode = this.session.getCltCode();
            ClientVo vo = this.clientCache.getClient(cltCode);
            isTradeMatched = RateFilter.isTradeable(rate, vo);
        } else {
            //The rate has to match at least one cached client.
            isTradeMatched = this.matchesAnyClient(rate);
        }
        
        return isTradeMatched;
    }
    
    private boolean matchesAnyClient(RateVo rate) {
        List<ClientVo> clients = this.clientCache.getAllClients();
        boolean isTradeMatched = false;
        // Stops at the first client for which the rate is tradeable.
        for (ClientVo vo : clients) {
            isTradeMatched = RateFilter.isTradeable(rate, vo);
            if (isTradeMatched) {
                break;
            }
        }
        return isTradeMatched;
    }
    
    /**
     * Same rule as matchesClient, using visibility; for users other than "C", an empty ClientCache
     * hides every rate event except REMOVE_ALL from listeners.
     */
    private boolean isVisibleToClient(RateVo rate) {
        boolean isVisible = false;
        String userType = this.session.getUserType();
        
        if ("C".equals(userType)) {
            String cltCode = this.session.getCltCode();
            ClientVo vo = this.clientCache.getClient(cltCode);
            isVisible = RateFilter.isVisible(rate, vo);
        } else {
            //The rate has to be visible to at least one cached client.
            isVisible = this.isVisibleToAnyClient(rate);
        }
        
        return isVisible;
    }
    
    private boolean isVisibleToAnyClient(RateVo rate) {
        List<ClientVo> clients = this.clientCache.getAllClients();
        boolean isVisible = false;
        for (ClientVo vo : clients) {
            isVisible = RateFilter.isVisible(rate, vo);
            if (isVisible) {
                break;
            }
        }
        return isVisible;
    }

    /** The order panels and rate tables follow the rates as rate listeners. */
    public void addListener(final RateListener listener) {
        addRateListener(listener);
    }

    /**
     * Same as removeRateListener.
     */
    public void removeListener(final RateListener listener) {
        removeRateListener(listener);
    }

    /** A rate table follows the rates under its callback onRateChanged. */
    public void addListener(final ClientUpdateListener listener) {
        // Each call makes a new wrapper that forwards to onRateChanged and records it in the map,
        // so removeListener can find it; the map keeps only the most recent wrapper for a
        // listener.
        final RateListener adapter = new RateListener() {
            public void onRateUpdate(final RateVo rate, final String action) {
                listener.onRateChanged(rate, action);
            }
        };
        clientUpdateListeners.put(listener, adapter);
        addRateListener(adapter);
    }

    /**
     * Same as getAllRates.
     */
    public List<RateVo> getRates() {
        return getAllRates();
    }

    /** A copy of the rate shown with the spread of the client (the rate's own spread without a client). */
    public RateVo getClientRate(final String rateCode, final ClientVo client) {
        // Returns null for an unknown code. Otherwise Spring's BeanUtils.copyProperties copies the
        // cached record's properties into a new RateVo, and the spread is applied to that copy
        // rather than to the cached record.
        final RateVo rate = getRate(rateCode);
        if (rate == null) {
            return null;
        }
        final RateVo clientRate = new RateVo();
        BeanUtils.copyProperties(rate, clientRate);
        if (client != null) {
            RateFilter.applySpread(clientRate, this.spreadProvider.getSpread(client.getSpdCode(), clientRate.getSpdGrp()), client);
        } else {
            RateFilter.applyDefaultSpread(clientRate);
        }
        return clientRate;
    }

    /**
     * Maps each ClientUpdateListener to its forwarding wrapper; the concurrent map lets adds and
     * removes run without a lock.
     */
    private final Map<ClientUpdateListener, RateListener> clientUpdateListeners =
            new java.util.concurrent.ConcurrentHashMap<ClientUpdateListener, RateListener>();

    /** The table or dialog no longer follows the rates. */
    public void removeListener(final ClientUpdateListener listener) {
        // A listener that was never added, or was already removed, is ignored.
        final RateListener adapter = clientUpdateListeners.remove(listener);
        if (adapter != null) {
            removeRateListener(adapter);
        }
    }
}
