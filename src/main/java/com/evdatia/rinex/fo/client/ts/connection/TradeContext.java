package com.evdatia.rinex.fo.client.ts.connection;

/** The station's data provider as the order and rate windows take it; the windows hand it on to their tabs. */
public interface TradeContext {
}
