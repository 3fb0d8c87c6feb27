/*
 * Holds currency records keyed by currency code and keeps their bid and ask in step with USD rates
 * from the shared RateCache. When it is built, the single instance subscribes to RateCache as a
 * rate listener and to ClientSession as a client listener. Records enter only through update with
 * ADD, a currency already present is never replaced, and any of five connection status codes
 * clears the map.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CurrencyCache implements ConnectionListener, ClientListener, RateListener {
    private final transient Log log = LogFactory.getLog(CurrencyCache.class);
    
    /**
     * Building it also builds RateCache if that has not happened yet, since the rateCache field
     * calls RateCache.getInstance.
     */
    private static final CurrencyCache INSTANCE = new CurrencyCache();
    
    private final Map<String, CurrencyVo> currencies = new HashMap<String, CurrencyVo>();
    
    private final RateCache rateCache = RateCache.getInstance();
        
    private final ClientSession session = ClientSession.getInstance();
    
    private CurrencyCache() {
        this.rateCache.addRateListener(this);
        this.session.addClientListener(this);
    }
    
    public static CurrencyCache getInstance() {
        return INSTANCE;
    }
    
    /**
     * Adds a currency only with action ADD and only when its code is not cached yet; the first
     * record kept for a code stays, and later ones with the same code are dropped. A null record
     * with REMOVE_ALL clears the map; other actions are ignored.
     */
    public synchronized void update(CurrencyVo vo, String action) {
        log.debug(action + " -> " + vo);
        if (vo != null) {
            CurrencyVo currency = this.currencies.get(vo.getCcy());
            if (currency == null) {
                if ("ADD".equals(action)) {
                    this.currencies.put(vo.getCcy(), vo);
                }
            }
        } else if ("REMOVE_ALL".equals(action)) {
            this.currencies.clear();
        }
    }
    
    /**
     * Synchronized like update, so a read does not overlap a change to the map.
     */
    public synchronized CurrencyVo getCurrency(String ccy) {
        return this.currencies.get(ccy);
    }

    /**
     *  Copies the bid and ask of a USD rate to the matching currency.
     */
    @Override
    public void onRateUpdate(RateVo rateVo, String action) {
        if (rateVo != null) {
            // The currency code is the three letters after or before USD. Example: USDJPY looks up
            // JPY and EURUSD looks up EUR. A code with USD at neither end, or one whose currency
            // is not cached, changes nothing.
            if (rateVo.getRateCode().startsWith("USD")) {
                CurrencyVo vo = this.getCurrency(rateVo.getRateCode().substring(3));
                if (vo != null) {
                    // Changes the cached record in place, so every holder of that CurrencyVo sees
                    // the new prices.
                    vo.setBid(rateVo.getBid());
                    vo.setAsk(rateVo.getAsk());
                }
            } else if (rateVo.getRateCode().endsWith("USD")) {
                CurrencyVo vo = this.getCurrency(rateVo.getRateCode().substring(0,3));
                if (vo != null) {
                    vo.setBid(rateVo.getBid());
                    vo.setAsk(rateVo.getAsk());
                }
            }
        }
    }
    
    @Override
    public void onConnectionStatus(ConnectionVo connection) {
        // Any of these five status codes clears all currencies.
        if (connection.getStatus(15) || connection.getStatus(46) 
                || connection.getStatus(56) || connection.getStatus(8) 
                || connection.getStatus(146)) {
            this.update(null, "REMOVE_ALL");
        }
    }

}
