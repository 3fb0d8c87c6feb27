/*
 * Keeps the news cache filled from RSS feeds listed in the "profile" properties. The constructor
 * registers for connection changes, loads feed URLs and timings through the property decrypter,
 * and starts a low-priority poll thread. That thread idles while no session is active. Otherwise
 * it sleeps a long interval chosen by environment, then refreshes every channel with a pause
 * before each one. A connection change to status 12 sets the shared active flag and starts an
 * immediate one-off refresh, and status 14 clears the flag. Each refresh fetches a feed over HTTP,
 * decodes it when it is marked encrypted, and writes the parsed items back into the channel and
 * the cache.
 */
package com.evdatia.rinex.fo.client.ts.processor;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.NewsCache;
import com.evdatia.rinex.fo.client.ts.connection.CompanyType;
import com.evdatia.rinex.fo.client.ts.core.PropertiesLoader;
import com.evdatia.rinex.fo.client.ts.common.Processor;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.security.ContentDecoder;
import com.evdatia.rinex.fo.client.ts.security.property.PropertyDecrypter;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.NewsChannelVo;
import com.evdatia.rinex.fo.client.ts.vo.NewsItemVo;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import java.io.BufferedInputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class NewsChannelProcessor extends BaseProcessor
        implements Processor, ConnectionListener {

    /**
     * Eager singleton: building it registers the listener and starts the poll thread as soon as
     * the class loads, so getInstance is the only way to reach it.
     */
    private static final NewsChannelProcessor instance =
            new NewsChannelProcessor("News Channel Processor");
    /**
     * HTML-escaped font tags that are stripped from decoded encrypted feeds before parsing;
     * replaceAll matches them as regular expressions.
     */
    private static final String fontOpenTag =
            "&lt;FONT FACE=\"Arial\" class=\"NormalMinus1\"&gt;";
    private static final String fontCloseTag = "&lt;/FONT&gt;";
    private final ClientSession connectionManager =
            ClientSession.getInstance();
    private final NewsCache newsChannelStore =
            NewsCache.getInstance();
    /**
     * These defaults are 5 s between idle checks and after each refresh, and a 15-minute (900000
     * ms) refresh interval. Each one stays in place if loading fails before it is assigned.
     */
    private long updateDelay = 5000;
    private long updateInterval = 15 * 60 * 1000;
    /**
     * Shared by the poll thread and onConnectionChanged; scheduled refreshes run only while it is
     * true.
     */
    private boolean active = false;

    private NewsChannelProcessor(String name) {
        super(name);
        connectionManager.addConnectionListener(this);
        // Channels are loaded before the thread starts, so its first refresh sees the configured
        // list.
        this.loadConfiguration();

        Thread t = new Thread(new ChannelPollLoop());
        t.setPriority(Thread.MIN_PRIORITY);
        t.setName("NewsChannel-InternalProcessor");
        t.start();
    }

    private void loadConfiguration() {
        Properties config = PropertiesLoader.load("profile");
        // Every value goes through the decrypter. The first parse or decrypt failure stops
        // loading, which keeps the channels added so far and any defaults not yet overwritten.
        try {
            PropertyDecrypter dec = PropertyDecrypter.getInstance();
            this.updateDelay = Long.parseLong(dec.decrypt(
                    config.getProperty("news.update.delay")));
            this.updateInterval = Long.parseLong(dec.decrypt(
                    config.getProperty("news.update.interval")));
            int size = Integer.parseInt(dec.decrypt(
                    config.getProperty("news.rss.count")));
            // Feeds are numbered from 0. For example, a news.rss.count of 2 reads the keys
            // news.rss.feed.0.* and news.rss.feed.1.*.
            for (int i = 0; i < size; i++) {
                boolean enc = Boolean.parseBoolean(dec.decrypt(
                        config.getProperty("news.rss.feed." + i + ".encrypted")));
                String link = dec.decrypt(config.getProperty("news.rss.feed." + i + ".url"));
                NewsChannelVo newsChannelVo = new NewsChannelVo();
                newsChannelVo.setEncrypted(enc);
                newsChannelVo.setLink(link);
                this.newsChannelStore.putChannel(newsChannelVo);
            }
        } catch (PropertyDecrypter.DecryptionException de) {
            log.error(de, de);
        } catch (Exception e) {
            log.error(e, e);
        }
    }

    private class ChannelPollLoop implements Runnable {
        @Override
        public void run() {
            while (true) {
                // While inactive, the loop only re-checks the flag every updateDelay ms.
                if (!active) {
                    try {
                        Thread.sleep(updateDelay);
                    } catch (InterruptedException ie) {
                    }
                    continue;
                }
                //Sleep for some minutes before refresh
                final String env = connectionManager.getEnvironment();
                try {
                    // Production waits one updateInterval (900000 ms by default). Any other or
                    // null environment waits four intervals, 3600000 ms by default.
                    if (env != null && env.contains("PRODUCTION")) {
                        log.debug(env + ": sleeping " + updateInterval + " ms");
                        Thread.sleep(updateInterval);
                    } else {
                        log.debug(env + ": sleeping " + 6 * updateInterval + " ms");
                        Thread.sleep(4 * updateInterval);
                    }
                } catch (InterruptedException ie) {
                }
                //Do refresh
                if (active) {
                    // The flag is checked again after the long sleep, so a disconnect during that
                    // sleep skips the refresh. Production spaces channels 3 s apart and other
                    // environments 15 s apart.
                    if (env != null && env.contains("PRODUCTION")) {
                        refreshChannels(3000);
                    } else {
                        refreshChannels(15000);
                    }
                }
                //Add delay 
                try {
                    Thread.sleep(updateDelay);
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    /**
     * Fetches every cached channel in turn, sleeping latency ms before each one so requests are
     * spread out. A failure on one channel is logged and the loop moves on to the next.
     */
    private void refreshChannels(long latency) {
        long startTime = System.currentTimeMillis();
        Iterator channelIterator = newsChannelStore.getChannels().iterator();
        while (channelIterator.hasNext()) {
            try {
                Thread.sleep(latency);
            } catch (InterruptedException ie) {
            }
            NewsChannelVo nv = (NewsChannelVo) channelIterator.next();
            try {
                final String env = connectionManager.getEnvironment().replaceAll(" ", "_");
                // The session environment, with spaces turned into underscores, is sent as the
                // SITE query parameter.
                final String url = nv.getLink() + "?CLIENT=HTS&SITE=" + env;
                log.debug("URL: " + url);
                URL rssURL = new URL(url);
                HttpURLConnection huc = (HttpURLConnection) rssURL.openConnection();
                huc.setConnectTimeout(10000);
                huc.setReadTimeout(10000);
                huc.addRequestProperty("User-Agent", "Mozilla/5.0");
                huc.addRequestProperty("Cache-Control", "no-cache");
                huc.addRequestProperty("Pragma", "no-cache");
                SyndFeed feed = null;
                // A non-200 response only logs a warning, and the channel keeps its earlier title
                // and items.
                if (200 == huc.getResponseCode()) {
                    if (nv.isEncrypted()) {
                        BufferedInputStream bis = new BufferedInputStream(huc.getInputStream());
                        int len = -1;
                        byte[] buff = new byte[1024];
                        byte[] fullBuff = null;
                        // fullBuff grows by copying on each read: chunks of 1024 and then 300
                        // bytes give a 1324-byte array.
                        while ((len = bis.read(buff, 0, 1024)) != -1) {
                            if (fullBuff == null) {  //first time
                                fullBuff = new byte[len];
                                System.arraycopy(buff, 0, fullBuff, 0, len);
                            } else {
                                byte[] oldBuff = new byte[fullBuff.length];
                                System.arraycopy(fullBuff, 0, oldBuff, 0, fullBuff.length);
                                fullBuff = new byte[oldBuff.length + len];
                                System.arraycopy(oldBuff, 0, fullBuff, 0, oldBuff.length);
                                System.arraycopy(buff, 0, fullBuff, oldBuff.length, len);
                            }
                        }
                        bis.close();
                        String decoded = ContentDecoder.getInstance().decode(fullBuff);
                        decoded = decoded.replaceAll(fontOpenTag, "").replaceAll(fontCloseTag, "");
                        // A blank decoded result leaves feed null, so the channel is not updated.
                        if (StringUtils.isNotBlank(decoded)) {
                            feed = new SyndFeedInput().build(new StringReader(decoded));
                        }
                    } else {
                        // Unencrypted feeds are read through XmlReader with a second request to
                        // the URL, not from the connection opened above.
                        feed = new SyndFeedInput().build(new XmlReader(rssURL));
                    }
                    if (feed != null) {
                        // Language is C when CompanyType.isChinese accepts the feed title,
                        // otherwise E.
                        if (CompanyType.isChinese(feed.getTitle())) {
                            nv.setLanguage("C");
                        } else {
                            nv.setLanguage("E");
                        }
                        nv.setTitle(feed.getTitle());
                        if (feed.getImage() != null) {
                            nv.setImageLink(feed.getImage().getUrl());
                        }
                        // The channel's existing items are not cleared here, so how repeated
                        // entries are kept depends on addNewsItemVo.
                        for (Iterator it = feed.getEntries().iterator(); it.hasNext();) {
                            SyndEntry entry = (SyndEntry) it.next();
                            NewsItemVo newsItemVo = new NewsItemVo();
                            newsItemVo.setSource(nv.getTitle());
                            newsItemVo.setTitle(entry.getTitle());
                            if (entry.getPublishedDate() != null) {
                                newsItemVo.setPubDate(entry.getPublishedDate());
                            } else {
                                // Entries without a published date are stamped with the time of
                                // the fetch.
                                newsItemVo.setPubDate(new Date());
                            }
                            newsItemVo.setLink(entry.getLink());
                            if (entry.getDescription() != null) {
                                newsItemVo.setDescription(entry.getDescription().getValue());
                            }
                            nv.addNewsItemVo(newsItemVo);
                        }
                        newsChannelStore.putChannel(nv);
                    }
                } else {
                    log.warn("Failed to retrieve from [" + nv.getLink() +
                            "], error code [" + huc.getResponseCode() + "].");
                }
            } catch (Exception e) {
                log.error(e, e);
            } catch (Throwable e) {
                // Errors outside Exception are logged too, so the calling thread keeps running.
                log.error(e, e);
            }
        }
        long duration = System.currentTimeMillis() - startTime;
    }

    @Override
    public void onConnectionChanged(ConnectionVo connectionVo) {
        int connStatus = connectionVo.getStatus();
        // Status 12 turns polling on and launches a one-off refresh with 1 s spacing, so news
        // arrives without waiting for the poll loop's long sleep. Status 14 turns polling off, and
        // other codes leave the flag as it is.
        if (connStatus == 12) {
            active = true;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    refreshChannels(1000);
                }
            });
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        } else if (connStatus == 14) {
            active = false;
        }
    }

    public static NewsChannelProcessor getInstance() {
        return instance;
    }
}
