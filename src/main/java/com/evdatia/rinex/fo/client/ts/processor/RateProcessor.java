/*
 * Polls rates over HTTP and pushes spot and high/low values into the rate cache. The constructor
 * registers for connection changes and starts a poll thread, and configure sets the source,
 * interval and initial active flag on the singleton. While polling is active and the session is
 * ready, each pass fetches rates newer than the latest times already seen. When the last batch
 * spans more than 5 s, it fetches the full spot set instead. It then applies spot entries, then
 * high/low entries, and marks the session updated. Connection status 12 enables polling, and
 * status 14, status 16 or a duplicate login disables it.
 */
package com.evdatia.rinex.fo.client.ts.processor;

import com.evdatia.rinex.feed.rate.client.RateFetcher;
import com.evdatia.rinex.feed.rate.vo.HighLowRateEntry;
import com.evdatia.rinex.feed.rate.vo.RateEntry;
import com.evdatia.rinex.feed.rate.vo.RateResponse;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.common.Processor;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RateProcessor implements Processor, ConnectionListener {
    private static final transient Log log = LogFactory.getLog(RateProcessor.class);
    private static final RateProcessor instance = new RateProcessor();
    private final ClientSession connectionManager = ClientSession.getInstance();
    private final RateCache rateStore = RateCache.getInstance();
    /**
     * Volatile because the poll thread reads what the connection callback and configure write.
     */
    private volatile boolean active = false;
    /**
     * Pause between fetches in ms; 500 unless configure sets another value.
     */
    private long pollInterval = 500l;
    /**
     * Rate source passed to RateFetcher; null until configure is called.
     */
    private String source;

    private RateProcessor() {
        this.connectionManager.addConnectionListener(this);
        Thread t = new Thread(new RatePollLoop());
        t.setName("HTTP Rate-InternalProcessor");
        t.start();
    }

    private class RatePollLoop implements Runnable {
        private RateResponse batch;
        /**
         * Earliest spot update in the last batch, or the apply time if that was earlier. It starts
         * at Long.MAX_VALUE so the first diff is negative and a diff fetch since 0 is made.
         */
        private long oldestUpdate = Long.MAX_VALUE;
        /**
         * Newest timestamps seen so far, passed as the "since" values of the next fetch.
         */
        private long latestSpotTime = 0l;
        private long latestHighLowTime = 0l;

        @Override
        public void run() {
            while (true) {
                if (!active) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                    }
                    continue;
                }
                if (connectionManager.isReady()) {
                    try {
                        // Spread of the last batch: a newest time of 10:00:07 minus an oldest of
                        // 10:00:01 gives 6000, which is over 5000. Spot rates are then fetched
                        // from 0 while high/low stays incremental.
                        long diff = this.latestSpotTime - this.oldestUpdate;
                        if (diff > 5000l) {
                            this.batch = RateFetcher.fetch(RateProcessor.this.source, 0l, this.latestHighLowTime);
                            log.debug("Requesting ALL (diff: " + diff + ") rate from: " + RateProcessor.this.source);
                        } else {
                            this.batch = RateFetcher.fetch(RateProcessor.this.source, this.latestSpotTime, this.latestHighLowTime);
                            log.debug("Requesting DIFF (diff: " + diff + ") rate from: " + RateProcessor.this.source);
                        }
                        this.applySpotRates();
                        this.applyHighLowRates();
                        // Reached only when both apply steps finish. Any failure is logged, and
                        // the loop still sleeps and retries.
                        connectionManager.markUpdated();
                    } catch (Throwable e) {
                        log.error(e, e);
                    }
                    try {
                        TimeUnit.MILLISECONDS.sleep(RateProcessor.this.pollInterval);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }

        /**
         * Tracks the newest and oldest spot times while turning each entry into a cache update.
         * currentTime starts at now, so an empty batch sets oldestUpdate to the current time.
         */
        private synchronized void applySpotRates() {
            long currentTime = System.currentTimeMillis();
            for (final RateEntry re : this.batch.getSpotRates().getRateEntries()) {
                if (re.getLastUpdate().getTime() > this.latestSpotTime) {
                    latestSpotTime = re.getLastUpdate().getTime();
                }
                if (re.getLastUpdate().getTime() < currentTime) {
                    currentTime = re.getLastUpdate().getTime();
                }
                final RateVo rateVo = new RateVo();
                rateVo.setRateCode(re.getRateCode());
                rateVo.setBid(re.getBid());
                rateVo.setAsk(re.getAsk());
                rateVo.setLastUdt(re.getLastUpdate());
                rateStore.update(rateVo, "UPDATE");
            }
            this.oldestUpdate = currentTime;
        }

        /**
         * Only moves latestHighLowTime forward. High/low values use the same cache update call as
         * spot values but fill different fields.
         */
        private synchronized void applyHighLowRates() {
            for (final HighLowRateEntry re : this.batch.getHighLowRates().getHighLowEntries()) {
                if (re.getLastUpdate().getTime() > this.latestHighLowTime) {
                       latestHighLowTime = re.getLastUpdate().getTime();
                   }
                final RateVo rateVo = new RateVo();
                rateVo.setRateCode(re.getRateCode());
                rateVo.setHighBid(re.getHighBid());
                rateVo.setHighAsk(re.getHighAsk());
                rateVo.setLowBid(re.getLowBid());
                rateVo.setLowAsk(re.getLowAsk());
                rateVo.setLastUdt(re.getLastUpdate());
                rateStore.update(rateVo, "UPDATE");
                
            }
        }
    }

    @Override
    public void onConnectionChanged(ConnectionVo connectionVo) {
        int connStatus = connectionVo.getStatus();
        // A duplicate login stops polling whatever the status is.
        if (connectionVo.isDuplicateLogin()) {
            active = false;
            return;
        }
        switch (connStatus) {
            case 12:
                active = true;
                break;
            case 14:
            case 16:
                active = false;
                break;
        }
    }

    /**
     * Sets fields on the already built singleton, so the poll thread uses the new values on its
     * next pass. Passing running as true starts polling without waiting for a connection event.
     */
    public static synchronized RateProcessor configure(boolean running, String source, long pollInterval) {
        instance.active = running;
        instance.pollInterval = pollInterval;
        instance.source = source;
        return instance;
    }
}
