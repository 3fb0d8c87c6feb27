/*
 * Stores price alerts keyed by their create time, tells registered PriceAlertListeners of each
 * change, and fires alerts when incoming rates cross them. A static block subscribes the single
 * instance's rate watcher to RateCache, so each non-null rate RateCache passes on runs checkAlerts
 * over a snapshot of the alerts. A fired alert is reported with action TRIGGER and, unless it
 * recurs, is then removed through update, which sends REMOVE. Alert changes use the cache's own
 * lock, while the listener list has a lock of its own.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.listener.PriceAlertListener;
import com.evdatia.rinex.fo.client.ts.listener.PriceAlertSource;
import com.evdatia.rinex.fo.client.ts.vo.PriceAlertVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PriceAlertCache implements ConnectionListener, PriceAlertSource {
    private final transient Log log = LogFactory.getLog(PriceAlertCache.class);
    
    /**
     * Assigned before the static block below runs, so INSTANCE is set when its watcher is
     * registered.
     */
    private static final PriceAlertCache INSTANCE = new PriceAlertCache();
    
    //Key = createTime; Value = PriceAlertVo
    private final Map<Long, PriceAlertVo> priceAlerts = new HashMap<Long, PriceAlertVo>();
    
    /**
     * Wrapped as a synchronized list; the methods below also lock it explicitly, so a check and
     * add, or a whole iteration, runs as one step.
     */
    private final List<PriceAlertListener> listeners;
    
    private PriceAlertCache() {
        this.listeners = Collections.synchronizedList(new ArrayList<PriceAlertListener>());
    }
    
    public static PriceAlertCache getInstance() {
        return INSTANCE;
    }
    
    /**
     * ADD and UPDATE both put under the create time, so an alert with a create time already
     * present replaces the earlier one; REMOVE drops by create time. Listeners hear of each change
     * while the cache lock is still held, and a null alert acts only with REMOVE_ALL.
     */
    public synchronized void update(PriceAlertVo priceAlert, String action) {
        log.debug(action + " -> " + priceAlert);
        if (priceAlert != null) {
            long createTime = priceAlert.getCreateTime();
            if ("ADD".equals(action) || "UPDATE".equals(action)) {
                this.priceAlerts.put(createTime, priceAlert);
                this.notifyListeners(priceAlert, action);
            } else if ("REMOVE".equals(action)) {
                this.priceAlerts.remove(createTime);
                this.notifyListeners(priceAlert, action);
            } else {
                log.warn("Not supported operation [" + action + "].");
            }
        } else if ("REMOVE_ALL".equals(action)) {
            this.priceAlerts.clear();
            // Listeners receive a null alert with REMOVE_ALL.
            this.notifyListeners((PriceAlertVo)null, "REMOVE_ALL");
        }
    }

    /**
     * Copies under the cache lock and sorts outside it, so the result is a snapshot in
     * PriceAlertVo's natural order.
     */
    public List<PriceAlertVo> getAllPriceAlerts() {
        List<PriceAlertVo> priceAlertVos = new ArrayList<PriceAlertVo>();
        synchronized (this) {
            priceAlertVos.addAll(this.priceAlerts.values());
        }
        Collections.sort(priceAlertVos);
        return priceAlertVos;
    }
    
    @Override
    public void addListener(PriceAlertListener listener) {
        synchronized (this.listeners) {
            // Null and already registered listeners are ignored.
            if (listener != null && !this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(PriceAlertListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public void notifyListeners(PriceAlertVo priceAlert, String action) {
        synchronized (this.listeners) {
            // Each callback runs while the list lock is held, so another thread that adds or
            // removes a listener waits until the loop ends.
            for (PriceAlertListener listener : this.listeners) {
                listener.onPriceAlertUpdate(priceAlert, action);
            }
        }
    }
    

    /** Watches the rates: each alert a rate crosses fires. */
    private final RateListener rateWatcher = new RateListener() {
        public void onRateUpdate(final RateVo rate, final String action) {
            if (rate != null) {
                checkAlerts(rate, System.currentTimeMillis());
            }
        }
    };

    static {
        RateCache.getInstance().addRateListener(INSTANCE.rateWatcher);
    }

    /**
     * Fires (TRIGGER) each alert that the shown rate crosses: one that does not recur is then removed; a recurrent one
     * fires again only once its timeout has passed since it last fired.
     */
    public void checkAlerts(final RateVo rate, final long now) {
        // Iterates a snapshot, so the removals below do not disturb the loop. The timeout is in
        // minutes: with timeout 5 and a last firing at time t, the alert can fire again from t
        // plus 300000 ms. A fired time of 0 means the alert has never fired.
        for (final PriceAlertVo alert : getAllPriceAlerts()) {
            if (alert.isCrossedBy(rate)
                    && (alert.getFiredTime() == 0 || now - alert.getFiredTime() >= alert.getTimeout() * 60000L)) {
                // Set before notifying, so listeners already see the new fired time.
                alert.setFiredTime(now);
                notifyListeners(alert, "TRIGGER");
                if (!Boolean.TRUE.equals(alert.getRecurrent())) {
                    // Only a recurrent value of Boolean.TRUE keeps the alert; null or false
                    // removes it.
                    update(alert, "REMOVE");
                }
            }
        }
    }
}
